package com.dratetia.clshare.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Builds a multipart/form-data body. Field parts are buffered in the order added. All file parts
 * are written after every field, whatever order they were added in. The closing boundary comes
 * last.
 */
class MultipartBuilder {

    private static final String TAG = "MultipartBuilder";
    //boundary 用于分割 multipart 中的各部份
    private final String boundary;
    //存放 boundary
    private final byte[] boundaryLine;
    //存放结束 boundary
    private final byte[] closingLine;
    // CRLF
    private static final byte[] CRLF = "\r\n".getBytes();
    /**
     * 存放二进制文件的头
     */
    private static final byte[] BINARY_HEADER = "Content-Transfer-Encoding: binary\r\n".getBytes();

    /**
     * 用于生成 boundary
     */
    private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    //存放文件 parts
    private final List<FilePart> parts = new ArrayList<>();

    //字段部分内容
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    private int written;

    public MultipartBuilder() {
        StringBuilder boundaryBuffer = new StringBuilder();
        Random random = new Random();
        // 30 characters from a 64-character alphabet. The boundary differs per instance, so
        // getContentType() and writeTo() must use the same builder.
        for (int i = 0; i < 30; i++) {
            boundaryBuffer.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        boundary = boundaryBuffer.toString();
        // For boundary "abc" this gives "--abc\r\n", and the closing line is "--abc--\r\n".
        boundaryLine = ("--" + boundary + "\r\n").getBytes();
        closingLine = ("--" + boundary + "--\r\n").getBytes();
    }

    /**
     * header 中的 Content-Disposition
     *
     * @param fieldName 文件参数名
     * @param fileName  文件名
     * @return byte[]
     */
    private byte[] buildFileDisposition(String fieldName, String fileName) {
        return String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n", fieldName, fileName).getBytes();
    }

    /**
     * header 中的字段
     *
     * @param fieldName 字段名
     * @return byte[]
     */
    private byte[] buildFieldDisposition(String fieldName) {
        return String.format("Content-Disposition: form-data; name=\"%s\"\r\n", fieldName).getBytes();
    }

    /**
     * header 中的 Content-Type
     *
     * @param contentType Content-Type
     * @return outputHeader
     */
    private byte[] buildContentType(String contentType) {
        return ("Content-Type: " + orOctetStream(contentType) + "\r\n").getBytes();
    }

    private void closeQuietly(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            Log.d("clshare", String.format("Cannot close input stream : %s", e.getMessage()));
        }
    }

    private void addWritten(int val) {
        this.written += val;
    }

    /**
     * 文件 part
     */
    private class FilePart {
        private byte[] headerBytes;
        private File file;

        public FilePart(final String fieldName, final File file, final String contentType) {
            // The header is built once here, using only the file's own name and not its path.
            this.headerBytes = buildHeader(fieldName, file.getName(), contentType);
            this.file = file;
        }

        /**
         * 构造 header 部分
         *
         * @param fieldName   参数名
         * @param filename    文件名
         * @param contentType Content-Type
         * @return headerData , byte[]
         */
        private byte[] buildHeader(String fieldName, String filename, String contentType) {
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            try {
                header.write(boundaryLine);
                //Content-Disposition
                header.write(buildFileDisposition(fieldName, filename));
                //Content-Type
                header.write(buildContentType(contentType));
                //Content-Transfer-Encoding
                header.write(BINARY_HEADER);
                //CRLF (加一个空行)
                header.write(CRLF);
            } catch (IOException e) {
                Log.e(TAG, "createHeader ByteArrayOutputStream exception", e);
            }
            return header.toByteArray();
        }

        /**
         * 此 part 的长度
         *
         * @return long
         */
        public long length() {
            // Uses file.length() at call time, so a file must keep its size between
            // contentLength() and writeTo(). Example: a 120-byte header plus a 1000-byte file plus
            // a 2-byte CRLF gives 1122.
            long bodyLength = this.file.length() + CRLF.length;
            return this.headerBytes.length + bodyLength;
        }

        /**
         * 输出到指定的流中(写入文件内容)
         *
         * @param out 流
         * @throws IOException IOException
         */
        public void writeTo(OutputStream out) throws IOException {
            //write header
            out.write(this.headerBytes);
            // written counts every byte handed to out during the current writeTo() call.
            addWritten(this.headerBytes.length);

            //read file and  write
            InputStream in = new FileInputStream(this.file);
            try {
                byte[] tmp = new byte[4096];
                int l;
                while ((l = in.read(tmp)) != -1) {
                    out.write(tmp, 0, l);
                    addWritten(l);
                }
                //write CRLF (文件内容结束时加一个空行)
                out.write(CRLF);
                addWritten(CRLF.length);
                //flush
                out.flush();
            } finally {
                closeQuietly(in);
            }
        }
    }

    private String orOctetStream(String value) {
        return (value == null ? "application/octet-stream" : value);
    }

    /**
     * 添加 file part
     *
     * @param fieldName 参数名
     * @param file      文件
     */
    public void addFile(final String fieldName, final File file) {
        addFileWithType(fieldName, file, null);
    }

    /**
     * 添加 file part
     *
     * @param fieldName   参数名
     * @param file        文件
     * @param contentType Content-Type
     */
    public void addFileWithType(final String fieldName, final File file, final String contentType) {
        // A null contentType becomes application/octet-stream.
        parts.add(new FilePart(fieldName, file, orOctetStream(contentType)));
    }

    /**
     * 添加字段
     *
     * @param fieldName 字段名
     * @param field     字段值
     */
    public void addFieldPart(final String fieldName, final String field, final String contentType) {
        // A null field throws NullPointerException at getBytes() below. Value bytes use the
        // platform default charset.
        try {
            buffer.write(boundaryLine);
            //Content-Disposition
            buffer.write(buildFieldDisposition(fieldName));
            //Content-Type
            buffer.write(buildContentType(contentType));
            //CRLF   (加一个空行)
            buffer.write(CRLF);
            //field value
            buffer.write(field.getBytes());
            //CRLF   (字段内容结束时加一个空行)
            buffer.write(CRLF);
        } catch (IOException e) {
            Log.e(TAG, "addPart ByteArrayOutputStream exception", e);
        }
    }

    /**
     * 添加字符串类型的字段
     *
     * @param fieldName 参数名
     * @param text      文本数据
     * @param charset   字符编码 default UTF-8
     */
    public void addTextPart(final String fieldName, final String text, String charset) {
        if (charset == null)
            charset = "UTF-8";
        // With a null charset this becomes "text/plain; charset=UTF-8".
        addFieldPart(fieldName, text, "text/plain; charset=" + charset);
    }

    public long contentLength() {
        // The total is the buffered fields, plus each file part, plus the closing line.
        long len = buffer.size();
        for (FilePart part : parts) {
            long pLen = part.length();
            //contain unknowned length
            if (pLen < 0) {
                return -1;
            }
            len += pLen;
        }
        //最后的 boundary
        return len + closingLine.length;
    }

    /**
     * Content-Type 请求头的值  multipart/form-data
     *
     * @return String
     */
    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * 将 multipart body 写到 out
     *
     * @param out OutputStream
     */
    public void writeTo(OutputStream out) throws IOException {
        // Reset so that repeated calls count only the current write.
        this.written = 0;
        //字段部分内容(text)
        buffer.writeTo(out);
        // The whole field buffer is counted at once, after it has been written.
        addWritten(buffer.size());

        //file part , all the files
        for (FilePart part : parts) {
            part.writeTo(out);
        }

        //write end line
        out.write(closingLine);
        addWritten(closingLine.length);
    }
}
