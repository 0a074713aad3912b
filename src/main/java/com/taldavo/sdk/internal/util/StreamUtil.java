package com.taldavo.sdk.internal.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utilities for streams.
 */
public class StreamUtil {

    /**
     * Read all bytes off of a stream.
     * @param input the stream to read.
     * @return the bytes.
     * @throws IOException for any general stream problem.
     */
    public static byte[] readAll(InputStream input) throws IOException {

        // need get the bytes, do some checks to make sure there are no problems
        long heapSize = Runtime.getRuntime().totalMemory();

        if (input.available() > heapSize) {
            throw new IOException("File size too large. Cannot allocate " + input.available() + " bytes "
                    + "with heap size " + heapSize + " bytes");
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int readCount;
        while ((readCount = input.read(buffer)) != -1) {
            output.write(buffer, 0, readCount);
        }

        return output.toByteArray();
    }
}
