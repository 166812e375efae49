package com.fr.dp.datasource.connection.input;

import com.fr.ftp.client.FTPClient;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream of a file being read from an FTP server. An FTP transfer is only finished once the
 * server has confirmed it, so closing the stream also completes the pending FTP command; until
 * then the client cannot run other commands.
 */
public class FTPInputStream extends FilterInputStream {

    private final FTPClient client;

    private boolean closed;

    public FTPInputStream(InputStream input, FTPClient client) {
        super(input);
        this.client = client;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            super.close();
        } finally {
            client.completePendingCommand();
        }
    }
}
