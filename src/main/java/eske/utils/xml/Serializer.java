/*
 * Turns a JDOM document into XML text, either as a string in pretty or raw format or
 * pretty-printed into a file at a path. Each call builds its own outputter.
 */
package eske.utils.xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Writes JDOM documents as XML text.
 */
public class Serializer {

    public static String JDOMtoString(Document document, boolean pretty) {
        return outputter(pretty).outputString(document);
    }

    public static void JDOMtoFile(Document document, String path) throws IOException {
        OutputStream out = new FileOutputStream(path);
        try {
            outputter(true).output(document, out);
        } finally {
            // Closed in finally so the file is released even when output throws.
            out.close();
        }
    }

    private static XMLOutputter outputter(boolean pretty) {
        return new XMLOutputter(pretty ? Format.getPrettyFormat() : Format.getRawFormat());
    }
}
