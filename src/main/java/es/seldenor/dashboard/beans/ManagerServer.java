/*
 * Describes a manager server by id, url and port, each backed by a JavaFX property so it can be
 * bound or observed.
 */
package es.seldenor.dashboard.beans;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class ManagerServer {

    StringProperty id;
    StringProperty url;
    IntegerProperty port;

    public String getId() {
        return this.idProperty().get();
    }

    public void setId(String id) {
        this.idProperty().set(id);
    }

    public String getUrl() {
        return this.urlProperty().get();
    }

    public void setUrl(String url) {
        this.urlProperty().setValue(url);
    }

    public Integer getPort() {
        return this.portProperty().getValue();
    }

    /**
     * Passing null stores 0, since an IntegerProperty maps a null value to its default.
     */
    public void setPort(Integer port) {
        this.portProperty().setValue(port);
    }

    /**
     * Each property is created on first use, so the plain getters and setters never meet a null
     * field; until set, id and url read as null and port as 0.
     */
    public StringProperty idProperty() {
        if (this.id == null)
            this.id = new SimpleStringProperty(this, "id");
        return this.id;
    }

    public StringProperty urlProperty() {
        if (this.url == null)
            this.url = new SimpleStringProperty(this, "url");
        return this.url;
    }

    public IntegerProperty portProperty() {
        if (this.port == null)
            this.port = new SimpleIntegerProperty(this, "port");
        return this.port;
    }
}
