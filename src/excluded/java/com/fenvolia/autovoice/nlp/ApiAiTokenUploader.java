/*
 * Builds a token record and posts it to the server's token endpoint through the inherited upload
 * mechanism. buildTokens fills an ApiAiTokens from plain strings. sendTokens logs the post and
 * sends the record with POST to the endpoint under ServerInfo.baseUrl. doRequest performs the
 * upload with the server authorization and turns a failed upload into an exception.
 */
package com.fenvolia.autovoice.nlp;

import com.fenvolia.autovoice.AutoVoiceUtils;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common.file.FileUpload;
import com.fenvolia.common.file.FileUploader;
import com.fenvolia.common.tasker.ActionFireResultPayload;

import java.io.IOException;
import java.util.Date;

import lombok.SneakyThrows;
import server.ServerInfo;
import tokens.ApiAiTokens;
import tokens.ApiAiTokensResult;

public class ApiAiTokenUploader extends FileUploader {
    @SneakyThrows
    private Object doRequest(FileUpload.HttpMethod method, String url, Object postArgs, Class replyClass){
        // The reply class is handed to the upload so the payload comes back as that type, which
        // postTokensToUrl then casts.
        ActionFireResultPayload result = uploadFile(getArgs().setUrl(url).setAuthorization(ServerInfo.getAuthorization()).setReplyClass(replyClass).setPostArgs(postArgs).setMethod(method.name()));
        if (!result.success){
            // @SneakyThrows lets this checked exception reach callers of sendTokens even though
            // none of these methods declares it.
            throw new IOException(result.errorMessage);
        }
        return result.getPayload();
    }

    private String getDefaultUrl() {
        return ServerInfo.baseUrl + "authorization/v1/apiai/tokens";
    }

    private ApiAiTokensResult postTokens(FileUpload.HttpMethod method, Object tokens) {
        return postTokensToUrl(method, getDefaultUrl(), tokens);
    }

    private ApiAiTokensResult postTokensToUrl(FileUpload.HttpMethod method, String url, Object tokens) {
        // The cast holds because ApiAiTokensResult.class is the reply class passed with this
        // request.
        return (ApiAiTokensResult) doRequest(method, url, tokens, ApiAiTokensResult.class);
    }

    public static ApiAiTokens buildTokens(String clientId, String dialogFlowAccessToken, String accessToken, String refreshToken, String tokenType, String expiration) {
        ApiAiTokens tokens = new ApiAiTokens();
        tokens.setClientId(clientId);
        tokens.setDialogFlowAccessToken(dialogFlowAccessToken);
        tokens.setAccessToken(accessToken);
        tokens.setRefreshToken(refreshToken);
        tokens.setTokenType(tokenType);
        tokens.setExpiration(expiration);
        // The timezone is stamped only when a client id or access token is present; with both
        // empty the record carries no timezone.
        if (Util.isNotEmpty(clientId) || Util.isNotEmpty(accessToken)){
            tokens.setTimezone(com.fenvolia.assistant.Util.TIMEZONE_FORMAT.format(new Date()));
        }
        return tokens;
    }

    public ApiAiTokensResult sendTokens(ApiAiTokens tokens) {
        AutoVoiceUtils.logNaturalLanguageDetailed(CommonApplication.getInstance(), "Posting tokens");
        return postTokens(FileUpload.HttpMethod.POST, tokens);
    }
}
