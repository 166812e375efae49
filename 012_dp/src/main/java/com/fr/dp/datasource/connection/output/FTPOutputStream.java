package com.fr.dp.datasource.connection.output;

import com.fr.ftp.client.FTPClient;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream of a file being written to an FTP server. An FTP transfer is only finished once the
 * server has confirmed it, so closing the stream also completes the pending FTP command; until
 * then the client cannot run other commands.
 */
public class FTPOutputStream extends FilterOutputStream {

    private final FTPClient client;

    private boolean closed;

    public FTPOutputStream(OutputStream output, FTPClient client) {
        super(output);
        this.client = client;
    }

    /**
     * Writes the block directly; FilterOutputStream would write it byte by byte.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    /**
     * Fails when the server does not confirm the upload, so a broken upload is not taken as
     * written.
     */
    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            super.close();
        } finally {
            if (!client.completePendingCommand()) {
                throw new IOException("FTP upload was not completed: " + client.getReplyString());
            }
        }
    }
}
