/*
 * Prepares local images for upload: it reads an image's MIME type from its header, checks a file's
 * size against a byte limit, scales a bitmap so its longer side matches a target length, and
 * re-encodes it in memory. convertAndCompressToNewFile chains decoding, zoomImage and
 * compressBitmap, each of which recycles the bitmap it is given, and writes the result as a PNG
 * under the app root's images directory.
 */
package com.cyvorio.base.service.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.utils.BaseFileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class UploadFileUtils {

	/**
	 * Pixel length for the longer side, used when zoomImage gets a non-positive length.
	 */
	private static final long MaxLength = 1000;
	/**
	 * 2 MiB (2,097,152 bytes), the default limit for isBigImg and convertAndCompressToNewFile.
	 */
	private static final long MaxPicSize = 2 * 1024 * 1024;

    public static String getFileMimeType(String path) {
        String type = "";
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so no pixel memory is allocated; outMimeType is null when
            // the file cannot be decoded, so the result may be null rather than empty.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            type = options.outMimeType;
        } catch (Exception e) {}
        return type;
    }

    /**
     * 判断文件类型是否是png或jpg
     * @param fileMimeType 文件的 MIME 类型
     */
    public static boolean isPngOrJpgType(String fileMimeType) {
        if (TextUtils.isEmpty(fileMimeType)) {
            return false;
        }
        // Substring matching accepts image/png, image/jpeg and image/jpg alike; Locale.ROOT keeps
        // lowercasing independent of the device language.
        String imgType = fileMimeType.toLowerCase(Locale.ROOT);
        return imgType.contains("png")
                || imgType.contains("jpg")
                || imgType.contains("jpeg");
    }

	/**
	 * 文件大小是否大于2M
	 * 
	 * @param filePath 文件路径
	 */
	public static boolean isBigImg(String filePath) {
		return isBigImg(filePath, MaxPicSize);
	};

	/**
	 * 文件大小是否大于多少长度
	 * 
	 * @param filePath 文件路径
	 * @param maxLength
	 *            byte为单位
	 */
	public static boolean isBigImg(String filePath, long maxLength) {
		if (TextUtils.isEmpty(filePath))
			return false;
		File bf = new File(filePath);
		// A missing file counts as not big, the same as an empty path.
		if (bf.exists()) {
			if (bf.length() > maxLength) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 缩放图片，使长边等于 maxLength1（不大于0时取默认值），返回新图片，原图被回收
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double maxLength1) {
		if (bgimage == null)
			return null;
		double maxLength;
		if (maxLength1 <= 0) {
			maxLength = MaxLength;
		} else {
			maxLength = maxLength1;
		}
		// 获取原始图片宽度高度
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();

		// 按长边计算缩放比例
		Matrix matrix = new Matrix();
		// Example: 4000x3000 with maxLength 1000 gives scale 0.25 and a 1000x750 result; smaller
		// images are enlarged because the scale then exceeds 1.
		float scale = (float) maxLength / Math.max(width, height);
		matrix.postScale(scale, scale);
		// 把bitmap转换成需要的图片
		Bitmap newbm = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
		// createBitmap may return the source itself, so recycling only a distinct new bitmap keeps
		// the returned one usable.
		if (bgimage != null && newbm != bgimage) {
			bgimage.recycle();
		}
		return newbm;
	}

	/**
	 * 转换图片，并缩放图片，存为新的 png 文件
     * @param path 源文件路径
     * @return 新创建的文件路径
	 */
	public static String convertAndCompressToNewFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return path;
		}

		String dstPath = null;
        BufferedOutputStream stream = null;
		Bitmap b = null;
        try {
			// 假定新文件后缀 png
            String fileName = path.substring(path.lastIndexOf("/") + 1);
			dstPath = BaseFileUtils.getDir(
					FrameworkConfig.getConfig().getAppRootDir(), "images")
					.getAbsolutePath()
					+ File.separator
                    + fileName.substring(0, fileName.lastIndexOf(".")) + ".png";

			// Each step recycles its input, so only b needs recycling later; a failed decode
			// passes null through both steps and b.compress then throws into the catch.
			b = zoomImage(BitmapFactory.decodeFile(path), MaxLength);
			b = compressBitmap(b, MaxPicSize);
			stream = new BufferedOutputStream(new FileOutputStream(dstPath));
			if (!b.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
				dstPath = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			dstPath = null;
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				if (b != null) {
					b.recycle();
				}
			} catch (Exception e2) {
				dstPath = null;
			}
		}
		// dstPath is cleared when decoding or writing fails, so null is returned instead of a
		// missing or incomplete file.
		return dstPath;
	}


	/**
	 * 按质量压缩图片，原图被回收
	 * 
	 * @param image 原图
	 * @param maxLength
	 *            byte为单位
	 */
    public static Bitmap compressBitmap(Bitmap image,
			long maxLength) {
		if (image == null) {
			return null;
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, baos);
			// Each pass lowers the quality value by 10, from 90 down to 10, so at most nine
			// re-encodes run even if the limit is still exceeded.
			int options = 90;
			// 循环判断压缩后图片是否大于maxLength,大于继续压缩
			while (baos.toByteArray().length > maxLength && options > 0) {
				// 清空baos
				baos.reset();
				// 这里压缩options%，把压缩后的数据存放到baos中
				image.compress(Bitmap.CompressFormat.PNG, options, baos);
				options -= 10;
			}
			// 把压缩后的数据baos存放到ByteArrayInputStream中
			ByteArrayInputStream isBm = new ByteArrayInputStream(
					baos.toByteArray());
			// The encoded bytes already sit in baos, so the source can be recycled before the new
			// bitmap is decoded.
			if (image != null) {
				image.recycle();
			}
			// 把ByteArrayInputStream数据生成图片
			Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
			try {
				baos.close();
				isBm.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}
}
