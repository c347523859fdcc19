/*
 * startPage, finishPage and writeTo work as one sequence. startPage makes a fresh white bitmap and
 * hands the app a real Page whose canvas draws into that bitmap. finishPage moves the bitmap and
 * the page's info into two parallel lists, and writeTo turns those lists into the file. The page
 * being drawn is held in a single field from start to finish, so pages must be finished one at a
 * time, in the order they were started. writeTo builds the whole file in memory so it knows each
 * object's byte offset for the cross-reference table, then copies it to the caller's stream.
 */
package io.git.zjoker.gj_diary.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * For the tests: Robolectric 4.18.1 has neither a shadow nor the natives of
 * android.graphics.pdf.PdfDocument (its Skia PDF backend), so this shadow gives each page a canvas
 * over a bitmap of the page's size, keeps what the app draws on it, and writeTo writes a PDF with
 * one page per finished page, each showing its drawing as a JPEG image.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * pageInfos and drawings are parallel lists: index i of each belongs to the i-th finished
     * page.
     */
    private final List<PdfDocument.PageInfo> pageInfos = new ArrayList<>();
    private final List<Bitmap> drawings = new ArrayList<>();
    /**
     * The page being drawn; it is null between finishPage and the next startPage.
     */
    private Bitmap drawing;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        // Sized one pixel per page unit, so the image's width and height match the MediaBox
        // written later.
        drawing = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        // Painted white because a new bitmap is transparent and JPEG keeps no alpha.
        drawing.eraseColor(Color.WHITE);
        // Page's constructor is not public, so it is called through reflection with the canvas and
        // the page info.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(drawing)),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        pageInfos.add(page.getInfo());
        // Only the bitmap is kept; the Page object and its canvas are dropped.
        drawings.add(drawing);
        drawing = null;
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return pageInfos;
    }

    /**
     * There is nothing native to free, and the pages are kept, so writeTo still has its data.
     */
    @Implementation
    protected void close() {
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        pdf.write("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        StringBuilder kids = new StringBuilder();
        // Object numbers are 1 for the catalog, 2 for the page tree, then three per page starting
        // at 3: the page is 3+3i, its content stream 4+3i and its image 5+3i. Two pages give the
        // kids "3 0 R 6 0 R".
        for (int i = 0; i < drawings.size(); i++) {
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        // addObject numbers objects in the order they are added, so these calls must come in the
        // order the references above assume.
        addObject(pdf, offsets, "<</Type/Catalog/Pages 2 0 R>>", null);
        addObject(pdf, offsets, "<</Type/Pages/Kids[" + kids + "]/Count " + drawings.size() + ">>", null);
        for (int i = 0; i < drawings.size(); i++) {
            Bitmap bitmap = drawings.get(i);
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            addObject(pdf, offsets, "<</Type/Page/Parent 2 0 R/MediaBox[0 0 " + w + " " + h + "]/Resources<</XObject<</Im0 "
                    + (5 + 3 * i) + " 0 R>>>>/Contents " + (4 + 3 * i) + " 0 R>>", null);
            // Scales the unit image to w by h and places it at the origin, filling the page.
            byte[] draw = ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.US_ASCII);
            addObject(pdf, offsets, "<</Length " + draw.length + ">>", draw);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // The JPEG is written at quality 90; the DCTDecode filter lets a PDF reader take these
            // bytes as they are.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            addObject(pdf, offsets, "<</Type/XObject/Subtype/Image/Width " + w + "/Height " + h
                    + "/ColorSpace/DeviceRGB/BitsPerComponent 8/Filter/DCTDecode/Length " + jpeg.size() + ">>", jpeg.toByteArray());
        }
        // startxref must point at the byte where the xref keyword starts.
        int xref = pdf.size();
        // Entry 0 is the head of the free list, with generation 65535. Each entry is exactly 20
        // bytes: a 10-digit offset, a 5-digit generation, the type and the spaces and newline.
        StringBuilder tail = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            tail.append(String.format("%010d 00000 n \n", offset));
        }
        // Size counts entry 0 plus every object. For example, one page makes 5 objects, so Size is
        // 6.
        tail.append("trailer\n<</Size ").append(offsets.size() + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        pdf.write(tail.toString().getBytes(StandardCharsets.US_ASCII));
        pdf.writeTo(out);
    }

    private static void addObject(ByteArrayOutputStream pdf, List<Integer> offsets, String dictionary, byte[] stream) throws IOException {
        // The offset is taken before writing, so it points at the first byte of the object's
        // number.
        offsets.add(pdf.size());
        // After the add, offsets.size() is this object's 1-based number.
        pdf.write((offsets.size() + " 0 obj\n" + dictionary).getBytes(StandardCharsets.US_ASCII));
        if (stream != null) {
            pdf.write("\nstream\n".getBytes(StandardCharsets.US_ASCII));
            pdf.write(stream);
            pdf.write("\nendstream".getBytes(StandardCharsets.US_ASCII));
        }
        pdf.write("\nendobj\n".getBytes(StandardCharsets.US_ASCII));
    }
}
