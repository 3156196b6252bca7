/*
 * Tests Client against a locally started MTOM service. One test writes a small binary file, starts
 * the server, sends the file, and checks two things: the reply's text, and that the copy the reply
 * points to holds the same bytes. The other test sends an empty file with no server running and
 * expects null.
 */
package org.objectweb.petals.usecase.soapmtom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.transport.http.SimpleHTTPServer;
import org.junit.Test;

public class ClientTest {
    /**
     * The bytes include zero, CR, LF and 0xFF, values that a text-based transfer could alter, so
     * the byte-for-byte check shows that the binary content arrived intact.
     */
    private final byte[] content = { 0, 1, 13, 10, (byte) 255, 'M', 'T', 'O', 'M' };

    @Test
    public void sendsFileToService() throws Exception {
        final File file = File.createTempFile("ClientTest", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), this.content);
        final SimpleHTTPServer server = MTOMService.start();
        try {
            final OMElement result = new Client().sendFileToWebService(file);
            assertEquals("This is a body text", result.getText());
            // The reply's "file" attribute gives the path where the service stored the received
            // attachment.
            final File saved = new File(result.getAttributeValue(new QName("file")));
            saved.deleteOnExit();
            assertArrayEquals(this.content, Files.readAllBytes(saved.toPath()));
        } finally {
            // Stopping in finally means a failed assertion still shuts the server down before the
            // next test starts one.
            server.stop();
        }
    }

    @Test
    public void returnsNullWithoutService() throws Exception {
        final File file = File.createTempFile("ClientTest", ".bin");
        file.deleteOnExit();
        // No server is started in this test, so this checks that the client returns null when the
        // service cannot be reached.
        assertNull(new Client().sendFileToWebService(file));
    }
}
