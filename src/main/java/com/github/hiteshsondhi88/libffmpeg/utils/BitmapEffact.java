/*
 * Blurs a bitmap with a two-pass, triangle-weighted moving average that approximates a Gaussian
 * blur. The input is first copied into an ARGB_8888 bitmap. A horizontal pass blurs each row into
 * separate red, green and blue arrays. A vertical pass then blurs those arrays down each column
 * and writes the result back into the packed pixels, keeping each pixel's alpha. Both passes keep
 * running sums and a circular buffer of the pixels in the window, so each output pixel costs the
 * same work whatever the radius.
 */
package com.github.hiteshsondhi88.libffmpeg.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;

public class BitmapEffact {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap fastblur(Context context, Bitmap bitmap, int radius) {
        Bitmap blurred = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing onto the new bitmap converts any source config to ARGB_8888, so getPixels yields
        // packed ints with alpha in the top byte.
        new Canvas(blurred).drawBitmap(bitmap, 0.0F, 0.0F, null);
        if (radius >= 1) {
            int width = blurred.getWidth();
            int height = blurred.getHeight();
            int[] pixels = new int[width * height];
            blurred.getPixels(pixels, 0, width, 0, 0, width, height);
            int maxX = width - 1;
            int maxY = height - 1;
            int area = width * height;
            // The window covers offsets -radius to +radius; for radius 2 that is 5 pixels.
            int windowSize = radius + radius + 1;
            int[] reds = new int[area];
            int[] greens = new int[area];
            int[] blues = new int[area];
            int[] edges = new int[Math.max(width, height)];
            int half = windowSize + 1 >> 1;
            // half equals radius+1, and divisor is the sum of the triangle weights; for radius 2
            // the weights 1,2,3,2,1 add up to 9 = 3*3.
            int divisor = half * half;
            // lookup table that divides a weighted sum by the total weight
            int[] divideTable = new int[divisor * 256];
            // Each channel is at most 255 and the weights sum to divisor, so every weighted sum is
            // below divisor*256 and indexes the table; for radius 2 the table has 2304 entries and
            // the sum 9*255 = 2295 maps to 255.
            for (int index = 0; index < divisor * 256; index++) {
                divideTable[index] = index / divisor;
            }
            int pixelIndex = 0;
            // Holds the RGB of each pixel now in the window as a circular buffer, so the values of
            // the pixel that leaves are still known when the window slides.
            int[][] stack = new int[windowSize][3];
            // An offset's weight is radius+1-|offset|, so the center gets radius+1 and the two
            // ends get 1.
            int weightBase = radius + 1;
            int y = 0;
            int rowOffset = 0;
            // horizontal pass: blur each row into the separate channel arrays
            while (y < height) {
                int blueSum = 0;
                int greenSum = 0;
                int redSum = 0;
                int redIn = 0;
                int greenIn = 0;
                int blueIn = 0;
                int redOut = 0;
                int greenOut = 0;
                int blueOut = 0;
                for (int offset = -radius; offset <= radius; offset++) {
                    // For the first window of a row, offsets left of column 0 clamp to column 0,
                    // and offsets past maxX clamp to the last column, so edge pixels are repeated.
                    int pixel = pixels[Math.min(maxX, Math.max(offset, 0)) + pixelIndex];
                    int[] entry = stack[offset + radius];
                    entry[0] = (0xff0000 & pixel) >> 16;
                    entry[1] = (0xff00 & pixel) >> 8;
                    entry[2] = pixel & 0xff;
                    int weight = weightBase - Math.abs(offset);
                    redSum += entry[0] * weight;
                    greenSum += entry[1] * weight;
                    blueSum += weight * entry[2];
                    // Pixels right of the center go into the in sums, the center and the pixels
                    // left of it into the out sums; on each slide the out group loses one unit of
                    // weight and the in group gains one.
                    if (offset > 0) {
                        redIn += entry[0];
                        greenIn += entry[1];
                        blueIn += entry[2];
                    } else {
                        redOut += entry[0];
                        greenOut += entry[1];
                        blueOut += entry[2];
                    }
                }
                int stackPointer = radius;
                for (int x = 0; x < width; x++) {
                    // A uniform value of 100 at radius 2 gives a sum of 900, which the table maps
                    // back to 100.
                    reds[pixelIndex] = divideTable[redSum];
                    greens[pixelIndex] = divideTable[greenSum];
                    blues[pixelIndex] = divideTable[blueSum];
                    int nextRed = redSum - redOut;
                    int nextGreen = greenSum - greenOut;
                    int nextBlue = blueSum - blueOut;
                    // The slot at stackPointer-radius holds the leftmost pixel, whose weight is
                    // now 1; it is taken out of the out sums and its slot is reused for the pixel
                    // entering on the right.
                    int[] entry = stack[(stackPointer - radius + windowSize) % windowSize];
                    int remainingRedOut = redOut - entry[0];
                    int remainingGreenOut = greenOut - entry[1];
                    int remainingBlueOut = blueOut - entry[2];
                    if (y == 0) {
                        // The entering column, radius+1 ahead and clamped to the last column, is
                        // the same for every row, so it is cached while the first row is
                        // processed.
                        edges[x] = Math.min(x + radius + 1, maxX);
                    }
                    int pixel = pixels[edges[x] + rowOffset];
                    entry[0] = (0xff0000 & pixel) >> 16;
                    entry[1] = (0xff00 & pixel) >> 8;
                    entry[2] = pixel & 0xff;
                    int newRedIn = redIn + entry[0];
                    int newGreenIn = greenIn + entry[1];
                    int newBlueIn = blueIn + entry[2];
                    redSum = nextRed + newRedIn;
                    greenSum = nextGreen + newGreenIn;
                    blueSum = nextBlue + newBlueIn;
                    stackPointer++;
                    stackPointer %= windowSize;
                    // The pixel that becomes the new center moves from the in group to the out
                    // group, because from now on it loses weight as the window slides.
                    int[] current = stack[stackPointer % windowSize];
                    redOut = remainingRedOut + current[0];
                    greenOut = remainingGreenOut + current[1];
                    blueOut = remainingBlueOut + current[2];
                    redIn = newRedIn - current[0];
                    greenIn = newGreenIn - current[1];
                    blueIn = newBlueIn - current[2];
                    pixelIndex++;
                }
                y++;
                rowOffset += width;
            }
            // vertical pass: blur each column and write back into the pixels, keeping alpha
            for (int x = 0; x < width; x++) {
                // Starts radius rows above the image; the Math.max below clamps those rows to row
                // 0, so the top row is repeated.
                int rowStart = width * -radius;
                int redIn = 0;
                int greenIn = 0;
                int blueIn = 0;
                int redOut = 0;
                int greenOut = 0;
                int blueOut = 0;
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                for (int offset = -radius; offset <= radius; offset++) {
                    int index = x + Math.max(0, rowStart);
                    int[] entry = stack[offset + radius];
                    entry[0] = reds[index];
                    entry[1] = greens[index];
                    entry[2] = blues[index];
                    int weight = weightBase - Math.abs(offset);
                    redSum = reds[index] * weight + redSum;
                    greenSum += greens[index] * weight;
                    blueSum += blues[index] * weight;
                    if (offset > 0) {
                        redIn += entry[0];
                        greenIn += entry[1];
                        blueIn += entry[2];
                    } else {
                        redOut += entry[0];
                        greenOut += entry[1];
                        blueOut += entry[2];
                    }
                    // Once the row reaches maxY it stops advancing, so images shorter than the
                    // window repeat their last row.
                    if (offset < maxY) {
                        rowStart += width;
                    }
                }
                int target = x;
                int stackPointer = radius;
                for (int row = 0; row < height; row++) {
                    // Keeps the original alpha byte and replaces only the RGB bits with the
                    // divided column sums.
                    pixels[target] = ~0xffffff & pixels[target] | divideTable[redSum] << 16 | divideTable[greenSum] << 8 | divideTable[blueSum];
                    int nextRed = redSum - redOut;
                    int nextGreen = greenSum - greenOut;
                    int nextBlue = blueSum - blueOut;
                    int[] entry = stack[(stackPointer - radius + windowSize) % windowSize];
                    int remainingRedOut = redOut - entry[0];
                    int remainingGreenOut = greenOut - entry[1];
                    int remainingBlueOut = blueOut - entry[2];
                    if (x == 0) {
                        // The row radius+1 below, clamped to the last row and multiplied by width,
                        // so the cached value is already that row's start offset; it is cached
                        // during the first column.
                        edges[row] = Math.min(row + weightBase, maxY) * width;
                    }
                    int source = edges[row] + x;
                    entry[0] = reds[source];
                    entry[1] = greens[source];
                    entry[2] = blues[source];
                    int newRedIn = redIn + entry[0];
                    int newGreenIn = greenIn + entry[1];
                    int newBlueIn = blueIn + entry[2];
                    redSum = nextRed + newRedIn;
                    greenSum = nextGreen + newGreenIn;
                    blueSum = nextBlue + newBlueIn;
                    stackPointer++;
                    stackPointer %= windowSize;
                    int[] current = stack[stackPointer];
                    redOut = remainingRedOut + current[0];
                    greenOut = remainingGreenOut + current[1];
                    blueOut = remainingBlueOut + current[2];
                    redIn = newRedIn - current[0];
                    greenIn = newGreenIn - current[1];
                    blueIn = newBlueIn - current[2];
                    // Moves down one row in the same column.
                    target += width;
                }
            }
            blurred.setPixels(pixels, 0, width, 0, 0, width, height);
            bitmap = blurred;
        }
        return bitmap;
    }

}
