package com.dratetia.clshare.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class MultipartBuilderTest {

    @Test
    public void bodyParsesAsMultipartWithFieldsThenFilesThenClosingLine() throws Exception {
        File file = File.createTempFile("shot", ".png");
        Files.write(file.toPath(), new byte[] {1, 2, 3, 4, 5});
        MultipartBuilder builder = new MultipartBuilder();
        builder.addFieldPart("a", "1", null);
        builder.addFile("image", file);
        builder.addTextPart("b", "二", null);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        builder.writeTo(out);
        byte[] bytes = out.toByteArray();
        assertEquals(builder.contentLength(), bytes.length);

        String boundary = builder.getContentType().substring("multipart/form-data; boundary=".length());
        String body = new String(bytes, StandardCharsets.ISO_8859_1);
        String[] parts = body.split("--" + boundary, -1);
        assertEquals(5, parts.length); // "", three parts, closing "--\r\n"
        assertEquals("", parts[0]);
        assertEquals("\r\nContent-Disposition: form-data; name=\"a\"\r\nContent-Type: application/octet-stream\r\n\r\n1\r\n",
                parts[1]);
        assertEquals("\r\nContent-Disposition: form-data; name=\"b\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                + new String("二".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1) + "\r\n", parts[2]);
        assertEquals("\r\nContent-Disposition: form-data; name=\"image\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\nContent-Transfer-Encoding: binary\r\n\r\n"
                + "\u0001\u0002\u0003\u0004\u0005\r\n", parts[3]);
        assertEquals("--\r\n", parts[4]);
    }
}
