/*
 * Writes an ExtensionRequest's body to an HttpURLConnection. The request writes itself into a
 * buffered wrapper around the connection's output stream, which is flushed and then closed in
 * finally whether or not writing failed.
 */
package com.evratro.volley_extension.hurlstack;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import request.ExtensionRequest;

public class ExtensionRequestHandler extends PerformRequestHandler<ExtensionRequest>{

    @Override
    protected void requestHandle(HttpURLConnection connection,ExtensionRequest er) {

        BufferedOutputStream out = null;

        try {
            out = new BufferedOutputStream(connection.getOutputStream());

            er.writTo(out);

            out.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
