package eske.web.remoting;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.springframework.remoting.caucho.HessianServiceExporter;
import org.springframework.util.StreamUtils;

/**
 * A HessianServiceExporter that reads the whole request body before it answers. Hessian clients post their
 * calls in chunks and reuse the connection; a container that still has the end of the body to read when the
 * answer is complete (Jetty) closes the connection, and the client's next call on it fails ("Unexpected end
 * of file from server").
 */
public class BufferingHessianServiceExporter extends HessianServiceExporter {

    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        if (!"POST".equals(request.getMethod())) {
            super.handleRequest(request, response);
            return;
        }
        final ByteArrayInputStream call = new ByteArrayInputStream(StreamUtils.copyToByteArray(request.getInputStream()));
        super.handleRequest(new HttpServletRequestWrapper(request) {
            @Override
            public ServletInputStream getInputStream() {
                return new ServletInputStream() {
                    @Override
                    public int read() {
                        return call.read();
                    }

                    @Override
                    public int read(byte[] bytes, int offset, int length) {
                        return call.read(bytes, offset, length);
                    }
                };
            }
        }, response);
    }
}
