/*
 * Turns a datalogger response string into a DOM and reads values from the root's direct children.
 * getXmlDoc must run first, and its null result on a parse failure has to be checked, because the
 * other two methods use the document without a null check. getEnergyValues expects a date element
 * first, followed by sibling period elements, and builds one Energy for each period.
 * getTotalEnergy finds the first total element and builds a single Total from its date and value
 * children.
 */
package com.calvatia.p2gpowerdisplay.connection.datalogguer.parser;

import com.calvatia.p2gpowerdisplay.connection.datalogguer.models.Energy;
import com.calvatia.p2gpowerdisplay.connection.datalogguer.models.Total;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.Time;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <P>
 * <code>XmlParser</code> is responsable for parser the <code>XML</code> file to
 * <code>Energy</code> and <code>Total</code>
 * </p>
 *
 */

public class XmlParser {

    /**
     * Returns null when parsing fails; the exception is only printed, not rethrown.
     */
    public Document getXmlDoc(String xml) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Entity references are not expanded into the document
        factory.setExpandEntityReferences(false);
        Document doc = null;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = builder.parse(is);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }
        return doc;
    }

    public ArrayList<Energy> getEnergyValues(Document doc) {
        ArrayList<Energy> entity = new ArrayList<>();
        // The date must be the root's very first child: DOM keeps whitespace text nodes, so a line
        // break after the root tag makes the first child "#text" and the list comes back empty.
        Node firstChild = doc.getDocumentElement().getFirstChild();
        // Get the date that is the first child of the root
        if (firstChild != null && firstChild.getNodeName().equals("date") && firstChild.getFirstChild().getNodeValue() != null) {
            String date = firstChild.getFirstChild().getNodeValue();
            Timestamp dateTime = new Time().getTimeStamp(date, "dd/MM/yyyy");

            // Each period node is a sibling of the date node, so, there is a
            // loop to get all the period values
            Node period = firstChild.getNextSibling();
            while (period != null) {
                if (period.getNodeName().equals("period")) {
                    // The id attribute must exist and hold an integer, otherwise the exception
                    // leaves this method; for example, <period
                    // id="3"><energy>1.5</energy></period> yields Energy(1.5, 3).
                    int id = Integer.parseInt(period.getAttributes().getNamedItem("id").getNodeValue());
                    Node energy = period.getFirstChild();
                    // A period whose first child is not a non-empty energy element is skipped
                    // without adding an entry.
                    if (energy != null && energy.getNodeName().equals("energy") && energy.getFirstChild() != null) {
                        float value = Float.parseFloat(energy.getFirstChild().getNodeValue());
                        new Date(dateTime.getTime());
                        entity.add(new Energy(value, id));
                    }
                }
                // Siblings other than period elements are passed over.
                period = period.getNextSibling();
            }
        }
        return entity;
    }

    public Total getTotalEnergy(Document doc) {
        Node firstChild = doc.getDocumentElement().getFirstChild();
        float value = 0;
        Calendar date = null;
        // Stops at the first total element; if there is none, firstChild ends as null and the
        // method returns null.
        while (firstChild != null) {
            if (firstChild.getNodeName().equals("total")) {
                break;
            }
            firstChild = firstChild.getNextSibling();
        }

        // Get the date and total that are sibling children of the total node
        Node total = firstChild != null ? firstChild.getFirstChild() : null;
        while (total != null) {
            // The date is parsed as dd/MM/yyyy HH:mm:ss in the default locale. If parsing fails,
            // the error is logged and the Calendar keeps the current time, so the month is taken
            // from now.
            if (total.getNodeName().equals("date") && total.getFirstChild() != null) {
                String dateString = total.getFirstChild().getNodeValue();
                date = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
                try {
                    date.setTime(formatter.parse(dateString));
                } catch (Exception e) {
                    LoggerWriter.getInstance().addRecordToLog(e);
                }

            } else if (total.getNodeName().equals("value") && total.getFirstChild() != null) {
                // A non-numeric value throws NumberFormatException; if value appears more than
                // once, the last one wins.
                value = Float.parseFloat(total.getFirstChild().getNodeValue());
            }
            total = total.getNextSibling();
        }

        // Without a date child the result is null. Calendar.MONTH is zero-based, so a date in
        // March gives 2, which is stored as period 3.
        if (date != null) {
            return new Total(value, date.get(Calendar.MONTH) + 1);
        }
        return null;
    }

}
