/*
 * Plain data model for the sectioned tag list: a HotelEntity holds groups (TagsEntity), and each
 * group has a name and a list of TagInfo entries. The fields are public and are also exposed
 * through getters and setters, so callers may use either. Each toString builds JSON-like text by
 * string concatenation, inserting values without escaping. Nested lists print through
 * ArrayList.toString.
 */
package com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.entity;

import java.util.ArrayList;

public class HotelEntity {

    /**
     * May be null until it is set; toString then prints the text null in its place.
     */
    public ArrayList<TagsEntity> allTagsList;

    public ArrayList<TagsEntity> getAllTagsList() {
        return allTagsList;
    }

    public void setAllTagsList(ArrayList<TagsEntity> allTagsList) {
        this.allTagsList = allTagsList;
    }

    @Override
    public String toString() {
        // Example: one group gives {"allTagsList":[{"tagsName":"A", "tagInfoList":[...]}]},
        // because ArrayList.toString joins its elements with ", " inside brackets.
        return "{" +
                "\"allTagsList\":" + allTagsList +
                '}';
    }

    public static class TagsEntity {
        public String tagsName;
        /**
         * The adapter reads this list as the item rows of one section and tagsName as that
         * section's header text.
         */
        public ArrayList<TagInfo> tagInfoList;

        public String getTagsName() {
            return tagsName;
        }

        public void setTagsName(String tagsName) {
            this.tagsName = tagsName;
        }

        public ArrayList<TagInfo> getTagInfoList() {
            return tagInfoList;
        }

        public void setTagInfoList(ArrayList<TagInfo> tagInfoList) {
            this.tagInfoList = tagInfoList;
        }

        @Override
        public String toString() {
            return "{" +
                    "\"tagsName\":\"" + tagsName + '\"' +
                    ", \"tagInfoList\":" + tagInfoList +
                    '}';
        }

        public static class TagInfo {
            /**
             * The adapter uses tagName as the row text and latlon as the name of a drawable
             * resource for the row icon.
             */
            public String tagName, tagType, startName, latlon, tagId;
            public int index, state;
            public boolean fixed;
            /**
             * Badge count kept as a string; the adapter shows it only when it is non-empty, not
             * "0" and an integer, and shows "99+" above 99.
             */
            public String hintNum;
            public String param;

            /**
             * hintNum and param are not set here and stay null until their setters are called.
             */
            public TagInfo(String tagName, String tagType, String startName, String latlon, String tagId, int index, int state, boolean fixed) {
                this.tagName = tagName;
                this.tagType = tagType;
                this.startName = startName;
                this.latlon = latlon;
                this.tagId = tagId;
                this.index = index;
                this.state = state;
                this.fixed = fixed;
            }

            public String getHintNum() {
                return hintNum;
            }

            public void setHintNum(String hintNum) {
                this.hintNum = hintNum;
            }

            public String getStartName() {
                return startName;
            }

            public String getTagType() {
                return tagType;
            }

            public String getTagName() {
                return tagName;
            }

            public String getLatlon() {
                return latlon;
            }

            public int getIndex() {
                return index;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public boolean isFixed() {
                return fixed;
            }

            public String getTagId() {
                return tagId;
            }

            public String getParam() {
                return param;
            }

            public void setParam(String param) {
                this.param = param;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }

            public void setTagType(String tagType) {
                this.tagType = tagType;
            }

            public void setStartName(String startName) {
                this.startName = startName;
            }

            public void setLatlon(String latlon) {
                this.latlon = latlon;
            }

            public void setTagId(String tagId) {
                this.tagId = tagId;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public void setFixed(boolean fixed) {
                this.fixed = fixed;
            }

            @Override
            public String toString() {
                // Every field, the int and boolean ones included, is wrapped in quotes, and a null
                // field prints as "null". For example, index 3 gives "index":"3" and fixed true
                // gives "fixed":"true".
                return "{" +
                        "\"tagName\":\"" + tagName + '\"' +
                        ", \"tagType\":\"" + tagType + '\"' +
                        ", \"startName\":\"" + startName + '\"' +
                        ", \"latlon\":\"" + latlon + '\"' +
                        ", \"tagId\":\"" + tagId + '\"' +
                        ", \"index\":\"" + index + '\"' +
                        ", \"state\":\"" + state + '\"' +
                        ", \"fixed\":\"" + fixed + '\"' +
                        ", \"hintNum\":\"" + hintNum + '\"' +
                        ", \"param\":\"" + param + '\"'+
                        '}';
            }
        }
    }
}
