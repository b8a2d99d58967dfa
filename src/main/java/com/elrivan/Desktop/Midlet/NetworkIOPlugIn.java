package com.elrivan.Desktop.Midlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import calrarel.CalraRel;
import calrarel.io.FakeConnector;

import com.elrivan.Desktop.VM.BasicException;

public class NetworkIOPlugIn
  extends IOPlugIn
{
  static
  {
    CalraRel.classLoaded("com.elrivan.Desktop.Midlet.NetworkIOPlugIn");
  }
  
  /**
   * Mode "r" (INPUT) sends GET, and any other mode sends POST. Writes go to an in-memory buffer,
   * and inputs stays null until the first read calls prepareInput.
   */
  void open(int streamID, String fileSpec, String streamMode)
  {
    boolean isGet = "r".equals(streamMode);
    if (fileSpec.startsWith("http://")) {
      try
      {
        // Any failure here, including a connection that is not an HttpConnection, raises 512
        // rather than the 517 the base class uses.
        HttpConnection connection = (HttpConnection)FakeConnector.open(fileSpec, Connector.READ_WRITE);
        connections[streamID] = connection;
        if (isGet) {
          connection.setRequestMethod("GET");
        } else {
          connection.setRequestMethod("POST");
        }
        connection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLCD-1.0 (Mobile BASIC - Mobile Edition)");
        
        connection.setRequestProperty("Content-Language", "en-US");
        
        connection.setRequestProperty("Accept", "text/plain");
        
        connection.setRequestProperty("Content-Type", "text/plain");
        
        connection.setRequestProperty("Connection", "close");
        
        // Until the request is sent, the slot counts as open through outputs alone.
        byteBuffers[streamID] = new ByteArrayOutputStream();
        outputs[streamID] = new DataOutputStream(byteBuffers[streamID]);
        inputs[streamID] = null;
      }
      catch (Exception e)
      {
        throw new BasicException(512, e);
      }
    } else {
      super.open(streamID, fileSpec, streamMode);
    }
  }
  
  /**
   * Sends the buffered body once. For example, writing an int and then the string "hi" buffers 4 +
   * 2 + 2 bytes, so Content-Length is "8". Afterwards the slot is read-only, so later writes raise
   * 518, and the cleared byteBuffers makes further calls do nothing. The close opcode also calls
   * this, so a connection that was never read still sends its request.
   */
  void prepareInput(int streamID)
  {
    if ((connections[streamID] != null) && (byteBuffers[streamID] != null))
    {
      try
      {
        HttpConnection connection = (HttpConnection)connections[streamID];
        
        connection.setRequestProperty("Content-Length", String.valueOf(byteBuffers[streamID].size()));
        
        OutputStream os = connection.openOutputStream();
        
        try
        {
          os.write(byteBuffers[streamID].toByteArray());
        }
        finally
        {
          os.close();
        }
        
        InputStream is = connection.openInputStream();
        
        inputs[streamID] = new DataInputStream(is);
        outputs[streamID] = null;
      }
      catch (IOException e)
      {
        throw new BasicException(512, e);
      }
      // Reached only when sending succeeded; after a failure the buffer is kept.
      byteBuffers[streamID] = null;
    }
  }
  
  public static void staticClinitSuperClone()
  {
    CalraRel.classLoaded("com.elrivan.Desktop.Midlet.NetworkIOPlugIn");
  }
  
  public static void staticSuperCleaningRoutine() {}
}
