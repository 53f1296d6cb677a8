package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import es.sellenex.dashboard.enumType.TreeStructureObjectType;

/**
 * The value of every tree item: an object of the manager, or a structure node
 * of the tree (its type says which).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TreeBaseObject {
    /**
     * Protected so that subclasses can assign the id directly.
     */
    protected String id;
    private TreeStructureObjectType type;

    /**
     * No-argument constructor used by Jackson when reading objects.
     */
    public TreeBaseObject() {
    }

    public TreeBaseObject(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JsonIgnore
    public TreeStructureObjectType getType() {
        return type;
    }

    @JsonIgnore
    public void setType(TreeStructureObjectType type) {
        this.type = type;
    }
}
