/*
 * Maps one file entry from an XML response with Simple XML: the outer class holds an optional File
 * element whose FileBean carries NAME, ATTR, TIME, SIZE, TIMECODE, LOCK and FPATH. Every element
 * is optional, so a missing one leaves its field null for Strings and 0 for numbers.
 */
package com.lornenex.app.lib.device.module;

import org.simpleframework.xml.Element;

public class DvrFileInfo {
    /**
     * The name attribute ties the XML element File to this field, so the field name itself does
     * not drive the mapping.
     */
    @Element(name = "File",required = false)
    private FileBean File;

    public FileBean getFile() {
        return File;
    }

    public void setFile(FileBean file) {
        File = file;
    }

    /**
     * Static so Simple XML can create it without an outer DvrFileInfo instance.
     */
    public static class FileBean{
        @Element(name = "NAME", required = false)
        private String NAME;
        @Element(name = "ATTR", required = false)
        private int ATTR;
        @Element(name = "TIME", required = false)
        private String TIME;
        /**
         * SIZE and TIMECODE are long, so values above 2147483647 still parse.
         */
        @Element(name = "SIZE", required = false)
        private long SIZE;
        @Element(name = "TIMECODE", required = false)
        private long TIMECODE;
        @Element(name = "LOCK", required = false)
        private int LOCK;
        @Element(name = "FPATH", required = false)
        private String FPATH;

        public int getATTR() {
            return ATTR;
        }

        public String getFPATH() {
            return FPATH;
        }

        public int getLOCK() {
            return LOCK;
        }

        public String getNAME() {
            return NAME;
        }

        public long getSIZE() {
            return SIZE;
        }

        public String getTIME() {
            return TIME;
        }

        public long getTIMECODE() {
            return TIMECODE;
        }

        public void setATTR(int ATTR) {
            this.ATTR = ATTR;
        }

        public void setFPATH(String FPATH) {
            this.FPATH = FPATH;
        }

        public void setLOCK(int LOCK) {
            this.LOCK = LOCK;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public void setSIZE(long SIZE) {
            this.SIZE = SIZE;
        }

        public void setTIME(String TIME) {
            this.TIME = TIME;
        }

        public void setTIMECODE(long TIMECODE) {
            this.TIMECODE = TIMECODE;
        }
    }


}
