/*
 * Maps a file URL response to the repository API's download call for that URL.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Function;

public final class ServiceCallMapper implements Function {
    public final MessageRepository receiver;

    public ServiceCallMapper(MessageRepository messageRepository) {
        this.receiver = messageRepository;
    }

    @Override
    public final Object apply(Object p0) {
        FileUrlResponse response = (FileUrlResponse) p0;
        // Only the URL is taken from the response.
        return this.receiver.api.downloadFile(response.getFileUrl());
    }
}
