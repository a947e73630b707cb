/*
 * Groups four lists of related files and a string under one mutable holder whose only constructor
 * takes a bit mask. The lists are stored and returned by reference, so an element added through a
 * getter's list is seen by every holder of that list.
 */
package com.ad.core.adFetcher.model;

import java.util.ArrayList;
import java.util.List;

/** The files of a linear creative. */
public final class MediaFiles {

    private List<MediaFile> mediaFileList;
    private List<Mezzanine> mezzanineList;
    private List<InteractiveCreativeFile> interactiveCreativeFileList;
    private List<ClosedCaptionFile> closedCaptionFileList;
    private String xmlString;

    /** Kotlin's default-argument form: a set bit of mask gives that argument its default. */
    public MediaFiles(List<MediaFile> mediaFileList, List<Mezzanine> mezzanineList,
            List<InteractiveCreativeFile> interactiveCreativeFileList,
            List<ClosedCaptionFile> closedCaptionFileList, String xmlString, int mask, Object marker) {
        // Only bit 1 of mask is read here: with mask = 1 the passed mediaFileList is dropped and a
        // new empty ArrayList is used, so getMediaFileList() returns an empty list rather than
        // null; with mask = 0 the argument is kept as given, null included.
        this.mediaFileList = (mask & 1) != 0 ? new ArrayList<>() : mediaFileList;
        // The remaining lists are taken exactly as passed and may be null.
        this.mezzanineList = mezzanineList;
        this.interactiveCreativeFileList = interactiveCreativeFileList;
        this.closedCaptionFileList = closedCaptionFileList;
        this.xmlString = xmlString;
    }

    public List<MediaFile> getMediaFileList() {
        return mediaFileList;
    }

    public void setMediaFileList(List<MediaFile> mediaFileList) {
        this.mediaFileList = mediaFileList;
    }

    public List<Mezzanine> getMezzanineList() {
        return mezzanineList;
    }

    public void setMezzanineList(List<Mezzanine> mezzanineList) {
        this.mezzanineList = mezzanineList;
    }

    public List<InteractiveCreativeFile> getInteractiveCreativeFileList() {
        return interactiveCreativeFileList;
    }

    public void setInteractiveCreativeFileList(List<InteractiveCreativeFile> interactiveCreativeFileList) {
        this.interactiveCreativeFileList = interactiveCreativeFileList;
    }

    public List<ClosedCaptionFile> getClosedCaptionFileList() {
        return closedCaptionFileList;
    }

    public void setClosedCaptionFileList(List<ClosedCaptionFile> closedCaptionFileList) {
        this.closedCaptionFileList = closedCaptionFileList;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }
}
