package com.fenterix.sw.reasoner.rim;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.logging.Logger;

/**
 * Fetches a page with an HTTP GET over a plain socket. The response is read whole, status
 * line and headers included, until the server closes the connection.
 */
public class HTMLGrabber
{
    /**
     * _socket is set only by writeRequest, so readResponse must be called after it on the same
     * instance.
     */
    private static Logger LOGGER = Logger.getLogger("HTMLGrabber");
    private URL _url;
    private Socket _socket;

    /**
     * Creates a grabber for a page.
     * @param pURL the http URL of the page
     */
    public HTMLGrabber(URL pURL)
    {
        _url = pURL;
    }

    /**
     * Connects to the server and sends the GET request.
     * @throws IOException if the server cannot be reached
     */
    public void writeRequest() throws IOException
    {
        // A URL without an explicit port reports -1, so the scheme's default port is used instead.
        int port = _url.getPort() == -1 ? _url.getDefaultPort() : _url.getPort();
        _socket = new Socket(_url.getHost(), port);
        // An empty file part would give an empty request path, so "/" stands in; getFile keeps any
        // query string.
        String file = _url.getFile().length() == 0 ? "/" : _url.getFile();
        // HTTP/1.0 lets the server close the connection after the response, which is what ends the
        // read loop.
        String request = "GET " + file + " HTTP/1.0\r\nHost: " + _url.getHost() + "\r\n\r\n";
        LOGGER.fine("HTMLGrabber request: " + request);
        OutputStream os = _socket.getOutputStream();
        os.write(request.getBytes("ISO-8859-1"));
        os.flush();
    }

    /**
     * Reads the whole response to the request and closes the connection.
     * @return the response text (UTF-8)
     * @throws IOException if the response cannot be read
     */
    public String readResponse() throws IOException
    {
        try
        {
            InputStream is = _socket.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 only at end of stream, so the whole response is buffered before
            // decoding.
            while ((n = is.read(buf)) != -1)
            {
                bos.write(buf, 0, n);
            }
            // Headers and body are decoded together as UTF-8, whatever charset the response
            // declares.
            String response = bos.toString("UTF-8");
            LOGGER.finest("HTMLGrabber response: " + response);
            return response;
        }
        finally
        {
            // Closes the socket even when reading fails, so a failed read does not leave the
            // connection open.
            _socket.close();
        }
    }
}
