/*
 * Holds a set of temporary credentials: the outer object carries two expiry values and a request
 * id, and the nested CredentialsBean carries the token and the temporary id and key, all through
 * plain getters and setters with no logic.
 */
package com.example.tedu.Dto;

public class CredDto {

    private CredentialsBean Credentials;
    /**
     * ExpiredTime is an int that reads 0 when unset, while Expiration is a separate String;
     * nothing here derives one from the other.
     */
    private int ExpiredTime;
    private String Expiration;
    private String RequestId;

    public CredentialsBean getCredentials() {
        return Credentials;
    }

    public void setCredentials(CredentialsBean Credentials) {
        this.Credentials = Credentials;
    }

    public int getExpiredTime() {
        return ExpiredTime;
    }

    public void setExpiredTime(int ExpiredTime) {
        this.ExpiredTime = ExpiredTime;
    }

    public String getExpiration() {
        return Expiration;
    }

    public void setExpiration(String Expiration) {
        this.Expiration = Expiration;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    /**
     * Static nested class, so it can be built without a CredDto; its three Strings are null until
     * set.
     */
    public static class CredentialsBean {

        private String Token;
        private String TmpSecretId;
        private String TmpSecretKey;

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public String getTmpSecretId() {
            return TmpSecretId;
        }

        public void setTmpSecretId(String TmpSecretId) {
            this.TmpSecretId = TmpSecretId;
        }

        public String getTmpSecretKey() {
            return TmpSecretKey;
        }

        public void setTmpSecretKey(String TmpSecretKey) {
            this.TmpSecretKey = TmpSecretKey;
        }
    }
}
