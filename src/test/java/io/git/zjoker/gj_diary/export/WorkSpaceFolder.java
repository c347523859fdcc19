package io.git.zjoker.gj_diary.export;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.PreferenceUtils;

/**
 * For the tests: the document tree that WorkSpacePicker would hand back, a folder in the app's
 * files served as a Storage Access Framework tree. use() registers it and saves its tree URI as
 * the "WorkSpace" preference, as the picker does; document ids are paths under the folder. It
 * answers the documents protocol (queries, "android:createDocument" / "android:deleteDocument"
 * calls, opening files) as a plain provider, because Robolectric's resolver queries a provider
 * in the pre-O form that DocumentsProvider refuses.
 */
public class WorkSpaceFolder extends ContentProvider {
    static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String ROOT_ID = "workspace";
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    /** Registers the tree, makes it the app's workspace and returns its folder. */
    public static File use() {
        PreferenceUtils.put("WorkSpace", tree(ROOT_ID).toString());
        return fileOf(ROOT_ID);
    }

    /** The tree URI of the folder of that name in the app's files, as the picker hands it back. */
    public static Uri tree(String folder) {
        // Known to the package manager as a documents provider, so DocumentFile takes its
        // document URIs for documents inside the tree.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, WorkSpaceFolder.class);
        ProviderInfo info = shadowOf(app.getPackageManager()).addProviderIfNotPresent(name);
        info.authority = AUTHORITY;
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(name, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        Robolectric.buildContentProvider(WorkSpaceFolder.class).create(info);
        fileOf(folder).mkdirs();
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, folder);
    }

    private static File fileOf(String documentId) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), documentId);
    }

    private static String mimeOf(File file) {
        return file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream";
    }

    private static void addRow(MatrixCursor cursor, String documentId) {
        File file = fileOf(documentId);
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId).add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, mimeOf(file))
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE | Document.FLAG_DIR_SUPPORTS_CREATE)
                .add(Document.COLUMN_SIZE, file.length()).add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String documentId = DocumentsContract.getDocumentId(uri);
        MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
        if ("children".equals(uri.getLastPathSegment())) {
            String[] names = fileOf(documentId).list();
            for (String name : names == null ? new String[0] : names) {
                addRow(cursor, documentId + "/" + name);
            }
        } else if (fileOf(documentId).exists()) {
            addRow(cursor, documentId);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable("uri");
        String documentId = DocumentsContract.getDocumentId(uri);
        Bundle out = new Bundle();
        if ("android:createDocument".equals(method)) {
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            boolean folder = Document.MIME_TYPE_DIR.equals(extras.getString("mime_type"));
            // Like the device's storage provider, a taken name gets " (n)" before its extension.
            int dot = folder || name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
            String childId = documentId + "/" + name;
            for (int n = 1; fileOf(childId).exists(); n++) {
                childId = documentId + "/" + name.substring(0, dot) + " (" + n + ")" + name.substring(dot);
            }
            try {
                if (folder ? fileOf(childId).mkdirs() : fileOf(childId).createNewFile()) {
                    out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, childId));
                }
            } catch (IOException e) {
                return out;
            }
        } else if ("android:deleteDocument".equals(method)) {
            delete(fileOf(documentId));
        }
        return out;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        file.delete();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return mimeOf(fileOf(DocumentsContract.getDocumentId(uri)));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
