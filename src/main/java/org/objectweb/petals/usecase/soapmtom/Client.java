/*
 * Command-line client that sends a file to a SOAP web service as an MTOM attachment and prints the
 * reply. The `main` method checks that a file path was given and that the file exists before
 * calling `sendFileToWebService`. That method builds a `saveFile` request with a text parameter
 * and the file as binary content, then sends it synchronously with Axis2.
 */
package org.objectweb.petals.usecase.soapmtom;

import java.io.File;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.OMText;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;

/**
 * This Client sends a file as an MTOM attachment along with a string element.
 */
public class Client {
    private String host = "localhost";

    private String port = "8084";

    /**
     * Only `args[0]` is used and any further arguments are ignored; a missing argument or missing
     * file prints an error and makes no call.
     */
    public static void main(final String[] args) {
        final Client client = new Client();
        if (args.length >= 1) {
            final File file = new File(args[0]);
            if (file.exists()) {
                final OMElement result = client.sendFileToWebService(file);
                if (result == null) {
                    System.out.println("Can not get Ws call result");
                } else {
                    System.out.println(result);
                }
            } else {
                System.err.println("File " + args[0] + " does not exists, please specify a file to send to the MTOM enabled web service");
            }
        } else {
            System.err.println("Specify a file name parameter");
        }
    }

    /**
     * Any exception is caught and printed, so the caller gets null instead of an exception.
     */
    public OMElement sendFileToWebService(final File inputFile) {
        OMElement result = null;
        final EndpointReference targetEPR = new EndpointReference("http://127.0.0.1:8084/petals/services/MTOMService");

        try {
            final DataHandler dh = new DataHandler(new FileDataSource(inputFile));
            final OMElement payload = this.getAttachmentOMElement(dh);

            final Options options = new Options();
            options.setTo(targetEPR);
            options.setAction("saveFile");
            // With chunking off, the HTTP request is sent with a Content-Length header, and
            // `enableMTOM` makes Axis2 write optimized binary nodes as MIME parts.
            options.setProperty("__CHUNKED__", "false");
            options.setProperty("enableMTOM", "true");

            final ServiceClient client = new ServiceClient();
            client.setOptions(options);

            // Blocks until the service answers and returns the first element of the response body.
            result = client.sendReceive(payload);
        } catch (final Exception e) {
            System.err.println("Error : " + e.getMessage());
        }

        return result;
    }

    private OMElement getAttachmentOMElement(final DataHandler dataHandler) {
        final OMFactory fac = OMAbstractFactory.getOMFactory();
        final OMNamespace omNs = fac.createOMNamespace("http://petals.ow2.org", "MTOMService");

        // Generating the request manually.
        final OMElement bodyElement = fac.createOMElement("saveFile", omNs);
        final OMElement parameterElement = fac.createOMElement("param0", omNs);
        parameterElement.addChild(fac.createOMText(parameterElement, "This is a body text"));
        bodyElement.addChild(parameterElement);

        // The `true` flag marks the node as optimizable, so under MTOM the file bytes travel as an
        // XOP attachment referenced from the body rather than inline base64.
        final OMText attachmentElement = fac.createOMText(dataHandler, true);
        // The attachment goes directly under `saveFile`, after `param0`.
        bodyElement.addChild(attachmentElement);

        return bodyElement;
    }
}
