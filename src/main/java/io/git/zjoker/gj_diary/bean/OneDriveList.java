/*
 * Maps a Microsoft Graph listing of drive items for Gson. SerializedName binds keys such as
 * @odata.count and @microsoft.graph.downloadUrl, which are not valid Java names, to the
 * underscore-prefixed fields. value holds the items of one page. Each DriveItem nests objects for
 * its file hashes, folder view, parent location, creator and last modifier.
 */
package io.git.zjoker.gj_diary.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OneDriveList {

    @SerializedName("@odata.context")
    public String _$OdataContext;
    @SerializedName("@odata.count")
    public int       _$OdataCount;
    /**
     * The address of the next page of the listing; null on the last page.
     */
    @SerializedName("@odata.nextLink")
    public String _$OdataNextLink;
    /**
     * Items of the current page only; further pages have to be fetched through the next link.
     */
    public List<DriveItem> value;

    public static class DriveItem {

        @SerializedName("@microsoft.graph.downloadUrl")
        public String                            _$MicrosoftGraphDownloadUrl;
        public CreatedByDTO createdBy;
        /**
         * Timestamps are kept as the raw strings from the JSON, and no date parsing happens here.
         */
        public String       createdDateTime;
        public String                            cTag;
        public String                            eTag;
        /**
         * Graph sends file for files and folder for folders, so whichever one is non-null after
         * parsing shows the kind of item.
         */
        public FileDTO      file;
        public FileSystemInfoDTO fileSystemInfo;
        public String            id;
        public LastModifiedByDTO lastModifiedBy;
        public String            lastModifiedDateTime;
        public String            name;
        public ParentReferenceDTO parentReference;
        public ReactionsDTO       reactions;
        public int size;
        public String             webUrl;
        public FolderDTO        folder;
        public SpecialFolderDTO specialFolder;

        public static class FileDTO {

            /**
             * Each hash is the string the service reports and is null when the JSON leaves it out.
             */
            public HashesDTO hashes;
            public String           mimeType;

            public static class HashesDTO {

                public String quickXorHash;
                public String  sha1Hash;
                public String  sha256Hash;
            }
        }

        public static class FileSystemInfoDTO {

            public String createdDateTime;
            public String lastModifiedDateTime;
        }

        /**
         * Where the item sits: the drive it belongs to, its parent's id and its path.
         */
        public static class ParentReferenceDTO {

            public String driveId;
            public String driveType;
            public String id;
            public String path;
        }

        public static class LastModifiedByDTO {

            public ApplicationDTO application;
            public UserDTO        user;

            /**
             * Creator and modifier each carry separate user and application nested classes with
             * the same two fields.
             */
            public static class ApplicationDTO {

                public String displayName;
                public String id;
            }

            public static class UserDTO {

                public String id;
                public String displayName;
            }
        }

        public static class CreatedByDTO {

            public UserDTO user;
            public ApplicationDTO application;

            public static class UserDTO {

                public String id;
                public String displayName;
            }

            public static class ApplicationDTO {

                public String displayName;
                public String id;
            }
        }

        public static class ReactionsDTO {

            public int commentCount;
        }

        public static class FolderDTO {
            public int childCount;
            public ViewDTO view;

            /**
             * The folder's view settings as sent by the service, kept as plain strings.
             */
            public static class ViewDTO {
                public String viewType;
                public String sortBy;
                public String sortOrder;
            }

        }

        public static class SpecialFolderDTO {
            public String name;
        }
    }
}
