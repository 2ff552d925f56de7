// Stand-in for androidmads QRGenerator's QRGEncoder, written from the app's caller
// (FragOrderDetail): encodes the text as a QR code with zxing's QRCodeWriter into a square
// black-on-white Bitmap of the given size. Every type is encoded as plain text.
package androidmads.library.qrgenearator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QRGEncoder {

    private final String mData;
    private final int mDimension;

    /**
     * bundle and type are accepted for the caller's sake; the data is always encoded as text.
     */
    public QRGEncoder(String data, Bundle bundle, String type, int dimension) {
        mData = data == null ? "" : data;
        mDimension = dimension;
    }

    /** The QR code, or null when the text cannot be encoded. */
    public Bitmap getBitmap() {
        if (mDimension <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(mData, BarcodeFormat.QR_CODE,
                    mDimension, mDimension, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            Log.e("QRGEncoder", "Cannot encode the QR code", e);
            return null;
        }
    }
}
