/*
 * Plain holder filled by NonLinearClickTracking2 with the trimmed URL, the id attribute and the
 * element's raw XML; each field starts null.
 */
package vast.parser;

/** A click-tracking URL of a non-linear creative. */
public final class NonLinearClickTracking {

    private String value;
    private String id;
    private String xmlString;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}
