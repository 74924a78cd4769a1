package com.dratetia.support.ad.model;

/** The upload server's reply: the uploaded file's id. */
public class UploadResponse {
    private String id;

    public String getId() {
        return id;
    }
}
