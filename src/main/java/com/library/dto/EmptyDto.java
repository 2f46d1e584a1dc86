package com.library.dto;

/**
 * 接口中通常需要用到为空的对象，这里就是定义的这个空对象
 */
public class EmptyDto {
}
