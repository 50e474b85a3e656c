package com.zallavo.controller.Utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>File operation auxiliary class</p>
 */
public class FileUtil {

    /**
     * The two base paths below are built from this value once, when the class loads, so changing
     * rootPath later does not move them.
     */
    private static String rootPath = "pauseRecordDemo";
    private static final String AUDIO_PCM_BASEPATH = "/" + rootPath + "/pcm/";
    private static final String AUDIO_WAV_BASEPATH = "/" + rootPath + "/wav/";

    /**
     * <p>Set the directory of files, application unified default
     */
    private static void setRootPath(String rootPath){
        FileUtil.rootPath = rootPath;
    }
    /**
     * <p>Get raw Path of audio file
     *
     * @param fileName Filename.
     * @return Full path of audio PCM file
     */
    public static String getPcmFileAbsolutePath(String fileName){
        // Throws on a null or empty name, and throws IllegalStateException when external storage
        // is not mounted.
        if(TextUtils.isEmpty(fileName)) throw new NullPointerException("fileName isEmpty");
        if(!isSdcardExit()) throw new IllegalStateException("sd card no found");

        String mAudioRawPath = "";
        if(isSdcardExit()){
            if(!fileName.endsWith(".pcm")){
                fileName = fileName +".raw";
            }
            String fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + AUDIO_PCM_BASEPATH;
            File file = new File(fileBasePath);
            //Create a directory if there is none
            if (!file.exists()) {
                // mkdirs also creates any missing parent folders, such as the root folder.
                file.mkdirs();
            }
            mAudioRawPath = fileBasePath+fileName;
        }
        return mAudioRawPath;
    }

    /**
     * <p>Get the WAV Path of the audio file
     *
     * @param fileName Filename.
     * @return Full path of audio WAV file
     */
    public static String getWavFileAbsolutePath(String fileName){
        // Only null is rejected here, so an empty name becomes just ".wav" in the base folder. For
        // example, "note" gives <external storage>/pauseRecordDemo/wav/note.wav.
        if(fileName == null) throw new NullPointerException("fileName can't be null");
        if(!isSdcardExit()) throw new IllegalStateException("sd card no found");

        String mAudioWavPath = "";
        if(isSdcardExit()){
            if(!fileName.endsWith(".wav")){
                fileName = fileName +".wav";
            }
            String fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + AUDIO_WAV_BASEPATH;
            File file = new File(fileBasePath);
            //Create a directory if there is none
            if (!file.exists()) {
                file.mkdirs();
            }
            mAudioWavPath = fileBasePath+fileName;
        }
        return mAudioWavPath;
    }

    /**
     * True only for MEDIA_MOUNTED. Storage mounted read-only reports a different state and counts
     * as absent.
     */
    public static boolean isSdcardExit(){   
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {   
            return true;   
        } else   
            return false;   
    }   


    /**
     * Returns an empty list when the folder does not exist yet. Entries come in listFiles order,
     * which is not sorted.
     */
    public static  List<File> getPcmFiles(){
        List<File> list  = new ArrayList<>();

        String fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + AUDIO_PCM_BASEPATH;
        File file = new File(fileBasePath);
        if (file.exists()) {
            File[]files =file.listFiles();
            for (File f : files) {
                list.add(f);
            }
        }
        return list;
    }

    public static List<File> getWavFiles() {
        List<File> list  = new ArrayList<>();
        String fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + AUDIO_WAV_BASEPATH;
        File file = new File(fileBasePath);
        if (file.exists()) {
            File[]files =file.listFiles();
            for (File f : files) {
                list.add(f);
            }
        }
        return list;
    }

    /**
     * Appends b to <external storage>/receive/voice/number, creating the folders and the file on
     * first use. Returns that path, or null after any exception.
     */
    public static String setFiles(String number,byte[] b){
    	
        try   
        {   
        	String root=Environment.getExternalStorageDirectory().getPath()+"/receive/voice/";
        	File file=new File(root);
        	if(!file.exists()){
        		file.mkdirs();
        	}
         //Create the file if it does not exist, then append to it
            File rfile = new File(root+number);
            if (!rfile.exists()){
            	rfile.createNewFile();
            }
            Log.i("setFiles", root+number);
            // Mode "rwd" makes each write reach the storage device before write returns.
            RandomAccessFile raf = new RandomAccessFile(root+number, "rwd");   
                // Seeking to the current length makes repeated calls append instead of overwrite.
                try {
                    raf.seek(rfile.length());   
                    raf.write(b);  
                } finally {
                    raf.close();
                }
                return root+number;
        }  
        catch (Exception ioe)   
        {  
            Log.e("TestFile","Error on write File:" + ioe);  
            return null;   
        }  
    	
    }
    /**
     * Writes the bitmap as JPEG at quality 100 to <external storage>/receive/pic/number, replacing
     * any earlier content. Returns the path, or null after any exception.
     */
    public static String savePicFiles(String number,Bitmap bm){
        try   
        {   
        	String root=Environment.getExternalStorageDirectory().getPath()+"/receive/pic/";
        	File file=new File(root);
        	if(!file.exists()){
        		file.mkdirs();
        	}
            File rfile = new File(root+number);
            if (!rfile.exists()){
            	rfile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(rfile);  
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
            } finally {
                fos.close();
            }
            return root+number;
        }  
        catch (Exception ioe)   
        {  
            Log.e("TestFile","Error on write File:" + ioe);  
            return null;   
        }  
    }

    public static float getVoiceLength(String path) {

        // Only one read call is made, so at most these 2 MiB are counted.
        byte[] mByte =new byte[1024*1024*2];
        int length =0;
        try {
            FileInputStream fis =new FileInputStream(path);
            // Integer division by 300, so 60,000 bytes give 200. An empty file reads -1 and gives
            // 0, as does a failed open.
            try {
                length = fis.read(mByte)/300;
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return length ;
    }

    /**
     * Returns the duration in milliseconds from a canonical 44-byte WAV header. Returns 0 for null
     * or for arrays of 44 bytes or fewer.
     */
    public static long getwavLength(byte []bytes){
        long start = SystemClock.uptimeMillis();
        long time = 0;
        if(bytes!=null&&bytes.length>44){
            // Offset 28 holds the byte rate and offset 40 the data chunk size, both little-endian.
            int byterate = bytes2ToInt(bytes, 28, 4);
            Log.d("getwavLength", "byteRate:"+byterate);
            int wavesize = bytes2ToInt(bytes, 40, 4);
            Log.d("getwavLength", "wavesize:"+wavesize);
            // Widening to long before multiplying keeps large sizes from overflowing int. For
            // example, 64,000 data bytes at 32,000 bytes per second give 2,000 ms.
            time =( (long) wavesize*1000/byterate);
            Log.d("getwavLength", "wavesize * 1000 / byteRate:"+time);
        }
        return time;

    }
    /**
     * Reads a little-endian int from the first four of len bytes copied from date at start.
     * @param date Source bytes
     * @param start Start, starting at zero.
     * @param len Number of bytes to copy, at least 4
     * @return The int value
     */
    public static int bytes2ToInt(byte[] date,int start,int len) {
        byte[] b=new byte[len];
        System.arraycopy(date,start, b,0, len);
        // Little-endian: bytes 00 7D 00 00 give 0x7D00, which is 32000. Bytes after the fourth are
        // ignored, and a len below 4 throws ArrayIndexOutOfBoundsException.
        return b[0]&0xff | (b[1]&0xff)<<8 | (b[2]&0xff)<<16 | (b[3]&0xff)<<24;
    }

    /**
     * Read the byte array from the SD card according to the path
     * @param filename File name with path
     * @return Byte[ ] Returns the byte array, empty when the SD card is not mounted
     * @throws IOException
     */
    public static byte[] readFromSD(String filename) throws IOException {
        ByteArrayOutputStream  is = new ByteArrayOutputStream(1024*64);
        is.reset();
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            FileInputStream in=new FileInputStream(filename);
            byte[] tmp=new byte[1024];
            int size = 0;
            try {
                while ((size = in.read(tmp)) > 0) {
                    is.write(tmp, 0, size);
                }
            } finally {
                in.close();
            }
        }
        return is.toByteArray();
    }
    /** Convert the byte array to the Short array
     */
    public static short[] Bytes2Shorts(byte[] buf) {
        // An odd trailing byte is dropped, and each pair is read in the device's native byte
        // order.
        short[] s = new short[buf.length / 2];
        for (int i = 0; i < s.length; i++) {
            byte[] buf2 =new byte[2];
            for (int j = 0; j < buf2.length; j++) {
                buf2[j] = buf[i * 2 + j];
            }
            s[i]=getShort(buf2,testCPU());
        }
        return s;
    }

    /**
     * The byte array into shorts according to BE mode or LE mode
     * @param buf byte of two-bit array
     * @param bBE whether it is BE mode
     * @return short
     */
    public static short getShort(byte[] buf, boolean bBE) {
        // Arrays shorter than two are accepted: an empty array gives 0 and one byte gives its
        // unsigned value.
        if (buf == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        if (buf.length > 2) {
            throw new IllegalArgumentException("byte array size > 2 !");
        }
        short r = 0;
        if (bBE) {
            for (int i = 0; i < buf.length; i++) {
                // The compound shift narrows back to short, so a pair whose high byte has its top
                // bit set comes out negative. For example, FF FF gives -1.
                r <<= 8;
                r |= (buf[i] & 0x00ff);
            }
        } else {
            for (int i = buf.length - 1; i >= 0; i--) {
                r <<= 8;
                r |= (buf[i] & 0x00ff);
            }
        }
        return r;
    }
    /**
     * True means the device is big-endian, matching getShort's bBE flag.
     */
    public static boolean testCPU() {
        if(ByteOrder.LITTLE_ENDIAN==ByteOrder.nativeOrder()){
            return false;
        }else{
            return true;
        }
    }
}
