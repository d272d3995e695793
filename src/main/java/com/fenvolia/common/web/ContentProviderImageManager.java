package com.fenvolia.common.web;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.fenvolia.common.DirectoryUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ContentProviderImageManager extends ContentProvider {
	public static Uri GetContentUri(Context context,String fileName){
		String ret= ContentResolver.SCHEME_CONTENT +"://"+context.getPackageName()+String.format("/%s",fileName);
		return Uri.parse(ret);
	}
	public static Uri GetContentUri(Context context,String fileName,byte[] data) throws IOException{
		File file=new File(ImageManager.getCachedImage(context, fileName));
		File directory=file.getParentFile();
		if(directory!=null){
			DirectoryUtil.createDirectories(directory);
		}
		// An existing cache file is reused unchanged; data is written only when the file is
		// absent.
		if(!file.exists()){
			OutputStream fOut = new FileOutputStream(file);
			fOut.write(data);
			 fOut.flush();
			 fOut.close();
		}
		// Only the file's own name goes into the URI, and openFile resolves it back through
		// getCachedImage.
		return GetContentUri(context,file.getName());
	}
	public static String GetContentUriString(Context context,String fileName,byte[] data) throws IOException{
		Uri ret = GetContentUri(context, fileName, data);
		if(ret!=null){
			return ret.toString();
		}else{
			return null;
		}
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
	 @Override
	 public String getType(Uri uri) {
	     return null;
	 }
	 @Override
	 public Uri insert(Uri uri, ContentValues values) {
	     return null;
	 }
	 @Override
	    public boolean onCreate() {
	        return false;
	    }	 
	 @Override
	 public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
	   String sortOrder) {
	     return null; 
	 }
	 @Override
	 public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
	     return 0; 
	 }
	 @Override
	 public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only mode "r" is served. Any other mode, or a file missing from the cache, yields null
		// instead of a FileNotFoundException.
		if("r".equals(mode)){
			String fileNameShorter=uri.getLastPathSegment();
			String fileName= ImageManager.getCachedImage(getContext(), fileNameShorter);
			boolean exists=new File(fileName).exists();
			if(exists){
				File file=new File(fileName);
				return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			}else{
				return null;
			}
		}
		return null;
	 }

}
