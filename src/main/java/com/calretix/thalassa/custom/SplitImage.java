package com.calretix.thalassa.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.calretix.thalassa.model.person.CImagePiece;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a picture into a grid of pieces and turns a piece by quarter turns (the picture check).
 */
public class SplitImage {

    public static List<CImagePiece> split(Bitmap bitmap, int xPiece, int yPiece) {
        List<CImagePiece> pieces = new ArrayList<>(xPiece * yPiece);
        int pieceWidth = bitmap.getWidth() / xPiece;
        int pieceHeight = bitmap.getHeight() / yPiece;
        for (int i = 0; i < yPiece; i++) {
            for (int j = 0; j < xPiece; j++) {
                CImagePiece piece = new CImagePiece();
                piece.index = j + i * xPiece;
                piece.bitmap = Bitmap.createBitmap(bitmap, j * pieceWidth, i * pieceHeight, pieceWidth, pieceHeight);
                pieces.add(piece);
            }
        }
        return pieces;
    }

    /**
     * Shows the piece turned by count quarter turns (0..3) in the ImageView.
     */
    public static void scaleImage(Bitmap bitmap, ImageView imageView, int count, Context context) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90 * count);
        imageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }
}
