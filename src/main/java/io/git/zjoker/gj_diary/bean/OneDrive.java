/*
 * Mirrors the JSON of a OneDrive drive resource: its id and type, the owner's display name and id,
 * and quota figures for deleted, remaining and total space and its state.
 */
package io.git.zjoker.gj_diary.bean;

public class OneDrive {

    public OwnerDTO owner;
    public QuotaDTO quota;
    public String id;
    public String driveType;

    public static class OwnerDTO {

        public UserDTO user;

        public static class UserDTO {

            public String displayName;
            public String id;
        }
    }

    public static class QuotaDTO {

        public int deleted;
        public long remaining;
        public String state;
        public long total;
    }
}
