/*
 * Converts a file to and from a record holding its name, size, lowercase MD5 and uppercase hex
 * content. TFileJson.Read fills the record from disk. Write decodes the hex and writes it only if
 * its MD5 matches the stored one, and GetBuffer returns the decoded bytes. TFileJsonRead holds an
 * array of such records and delegates both operations to the first. Both record classes are inner
 * classes, so creating one needs an enclosing JsonFile instance.
 */
package br.com.norrorix.internet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JsonFile
{

    protected static  final char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Reads two characters per byte, so "1A" gives (1 << 4) + 10 = 26; s must have an even length,
     * since with an odd one the last charAt(i+1) throws.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    // Hex
    public static String byteArrayToHexString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF drops the sign, so byte -1 becomes 255 and is written as "FF" in
            // uppercase.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    // MD5 em hexadecimal minusculo
    public static String hashFromByteArray(byte[] byte_buffer)
    {
        MessageDigest md5;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(byte_buffer);
            for(int i=0; i < bytes.length ;i++)
            {
                // OR-ing with 0x100 forces three hex digits, so substring(1,3) keeps a zero-padded
                // pair: byte 0x0A gives "10a", then "0a".
                stringBuffer.append(Integer.toHexString(bytes[i] & 0xFF | 0x100).substring(1,3));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable, the result is an empty string.
        return stringBuffer.toString().toLowerCase();
    }

    public class TFileJsonRead
    {
        /**
         * Must hold at least one element before Read or Write; only result[0] is used.
         */
        public JsonFile.TFileJson[] result;

        public boolean Read(String fileName)
        {
            return result[0].Read(fileName);
        }

        public boolean Write(String fileName)
        {
            return result[0].Write(fileName);
        }

    }

    public class TFileJson
    {
        Integer id;
        String type;
        public class Fields
        {
            String name;
            Integer size;
            String md5;
            String hex;
        }
        Fields fields = new Fields();

        // Constructor
        public TFileJson()
        {
            fields.name = "";
            fields.size = 0;
            fields.md5="";
            fields.hex="";
        }

        public boolean Read(String fileName)
        {
            try{
                File file = new File(fileName);
                FileInputStream fis = new FileInputStream(file);
                // The whole file is read in one call into a buffer sized by file.length(); name
                // keeps only the last path segment.
                byte[] buffer = new byte[(int) file.length()];
                fis.read(buffer);

                fields.name = file.getName();
                fields.size = (int) file.length();
                fields.md5  = hashFromByteArray(buffer);
                fields.hex  = byteArrayToHexString(buffer);

                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        public boolean Write(String fileName)
        {
            // A record with size 0 is never written, even if hex and md5 are set.
            if (fields.size == 0) return false;

            try
            {
                // Character.digit accepts both letter cases, so hex may be upper or lower case,
                // but md5 is compared case-sensitively and so must be lowercase to match.
                byte[] byte_buffer = hexStringToByteArray(fields.hex);
                // The decoded bytes must hash to fields.md5. Otherwise the file is not opened and
                // false is returned.
                if (hashFromByteArray(byte_buffer).equals(fields.md5)) {
                    FileOutputStream fos = new FileOutputStream(fileName);
                    fos.write(byte_buffer);
                    fos.flush();
                    fos.close();
                    return true;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                return false;
            }
            return false;
        }

        public  byte[] GetBuffer()
        {
            byte[] byte_buffer=null;

            // Returns null for size 0, and also when decoding throws.
            if (fields.size == 0) return null;

            try
            {
                byte_buffer = hexStringToByteArray(fields.hex);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return byte_buffer;
        }

        public Integer GetSize()
        {
            return fields.size;
        }

        public String GetHex()
        {
            return fields.hex;
        }
    }
}
