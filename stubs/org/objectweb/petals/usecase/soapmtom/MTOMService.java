/*
 * Stand-in for the Petals ESB MTOMService endpoint: an Axis2 service at
 * http://127.0.0.1:8084/petals/services/MTOMService whose saveFile operation
 * saves the attachment to a new file and answers with its path.
 */
package org.objectweb.petals.usecase.soapmtom;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMText;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.receivers.RawXMLINOutMessageReceiver;
import org.apache.axis2.transport.http.SimpleHTTPServer;
import org.apache.axis2.util.Utils;

public class MTOMService {
    public static void main(final String[] args) throws Exception {
        start();
    }

    static SimpleHTTPServer start() throws Exception {
        final ConfigurationContext context = ConfigurationContextFactory.createDefaultConfigurationContext();
        context.setContextRoot("petals");
        context.getAxisConfiguration().addService(Utils.createSimpleService(new QName("MTOMService"),
                new RawXMLINOutMessageReceiver(), MTOMService.class.getName(), new QName("saveFile")));
        final SimpleHTTPServer server = new SimpleHTTPServer(context, 8084);
        server.start();
        return server;
    }

    public OMElement saveFile(final OMElement request) throws Exception {
        final File file = File.createTempFile("MTOMService", ".bin");
        for (final Iterator<?> children = request.getChildren(); children.hasNext();) {
            final Object child = children.next();
            if (child instanceof OMText && ((OMText) child).isBinary()) {
                final DataHandler dataHandler = (DataHandler) ((OMText) child).getDataHandler();
                Files.copy(dataHandler.getInputStream(), file.toPath(), REPLACE_EXISTING);
            }
        }
        final OMElement param0 = request.getFirstChildWithName(new QName(request.getNamespace().getNamespaceURI(), "param0"));
        final OMElement response = OMAbstractFactory.getOMFactory().createOMElement("saveFileResponse", request.getNamespace());
        response.setText(param0.getText());
        response.addAttribute("file", file.getPath(), null);
        return response;
    }
}
