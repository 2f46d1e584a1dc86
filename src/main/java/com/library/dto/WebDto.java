package com.library.dto;

/**
 * 网页内容（WebApi.loadUrlContent 的数据项）
 */
public class WebDto {
}
