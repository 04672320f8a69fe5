package app.ralrarix.ultra.babysongs.async;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Downloads a fixed image off the main thread and returns its bytes, or null on any failure.
 */
public class AsyncRetrieveServiceData extends AsyncTask<Void, Void, byte[]>
{

    @Override
    protected byte[] doInBackground(Void... arg0)
    {
        try
        {
            // make GET request to the given URL
            InputStream inputStream = new URL("https://images.anandtech.com/doci/7954/GoogleLogo3_678x452.png").openConnection().getInputStream();

            // wrap the byte stream around a BufferedInputStream, to make it
            // 'readable'
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

            // create a buffer...
            ByteArrayBuffer buffer = new ByteArrayBuffer(500);
            int current = 0;
            // read bytes from the BufferedInputStream and append them to the
            // buffer
            while ((current = bufferedInputStream.read()) != -1)
            {
                buffer.append((byte) current);
            }

            return buffer.toByteArray();
        }
        catch (Exception e)
        {
            // Failures are only logged, and the task yields null.
            Log.d("ImageManager", "Error: " + e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(byte[] result)
    {
    }

}
