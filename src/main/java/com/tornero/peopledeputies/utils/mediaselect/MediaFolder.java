/*
 * Holds one folder's media paths, which of them are selected, a cover path, a name and a media
 * type; the grid adapter and the folder popup read and change these fields directly.
 */
package com.tornero.peopledeputies.utils.mediaselect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MediaFolder {

    public enum MediaType{
        IMAGE,VEDIO,AUDIO
    }
    String name ;
    String coverPath ;
    List<String> paths = new ArrayList<>();
    /**
     * A set, so adding the same path twice keeps one entry; the grid checks membership here and
     * the popup checks whether it is empty.
     */
    HashSet<String> selectedPaths = new HashSet<>();

    /**
     * Defaults to IMAGE; the grid uses it to choose how thumbnails are produced and whether taps
     * open a preview.
     */
    MediaType type = MediaType.IMAGE;
    String path ;

    public MediaFolder(){}

    public MediaFolder(String path){
        this.path = path;
    }

    public void addPath(String imgpath){
         paths.add(imgpath);
    }

    public String getName() {
        return name;
    }

    public List<String> getPaths() {

        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public MediaType getType() {
        return type;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name){
        this.name = name;
    }

}
