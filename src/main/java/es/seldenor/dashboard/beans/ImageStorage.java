/*
 * Tree node for an image storage holding two lists, volumes and external volumes, with its id
 * published under the JSON key image_storage_id. update merges a fresher ImageStorage into this
 * one by id: matching entries are updated in place, new ones are appended and ones the fresh copy
 * lacks are removed, so references held to surviving entries stay valid.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ImageStorage extends TreeBaseObject {

    List<Volume> volumes;
    List<ExternalVolume> external_volumes;

    public ImageStorage() {
    }

    public ImageStorage(String id) {
        super(id);
    }

    @Override@JsonProperty("image_storage_id")
    public String getId(){
        return id;
    }

    public List<Volume> getVolumes() {
        return volumes;
    }

    public void setVolumes(List<Volume> volumes) {
        this.volumes = volumes;
    }

    public List<ExternalVolume> getExternal_volumes() {
        return external_volumes;
    }

    public void setExternal_volumes(List<ExternalVolume> external_volumes) {
        this.external_volumes = external_volumes;
    }

    public void update(ImageStorage imageStorage){
        // Indexes the current volumes by id; a TreeMap rejects null keys, so every volume needs a
        // non-null id, and both lists on both objects must be set or the loops throw
        // NullPointerException.
        TreeMap<String, Volume> auxMap = new TreeMap<>();
        for(Volume volume: volumes){
            auxMap.put(volume.getId(), volume);
        }
        List<String> objects = new ArrayList<>();
        for(Volume volume: imageStorage.getVolumes()){
            if(auxMap.containsKey(volume.getId())){
                auxMap.get(volume.getId()).update(volume);
            } else {
                volumes.add(volume);
            }
            objects.add(volume.getId());
        }
        // For example, current volumes A and B merged with incoming B and C give B updated in
        // place, C appended and A removed, leaving the list as B then C.
        for(String aux: auxMap.keySet()){
            if(! objects.contains(aux)){
                volumes.remove(auxMap.get(aux));
            }
        }

        // Same merge for external volumes, with its own index and a fresh list of seen ids.
        TreeMap<String, ExternalVolume> auxMap1 = new TreeMap<>();
        for(ExternalVolume volume: external_volumes){
            auxMap1.put(volume.getId(), volume);
        }
        objects = new ArrayList<>();
        for(ExternalVolume volume: imageStorage.getExternal_volumes()){
            if(auxMap1.containsKey(volume.getId())){
                auxMap1.get(volume.getId()).update(volume);
            } else {
                external_volumes.add(volume);
            }
            objects.add(volume.getId());
        }
        for(String aux: auxMap1.keySet()){
            if(! objects.contains(aux)){
                external_volumes.remove(auxMap1.get(aux));
            }
        }
    }
}
