/*
 * Accepts byte arrays from any thread and writes them to a socket from its own thread, oldest
 * first. While the queue is empty it polls it every 10 ms. Payloads over 50 KB are cut by
 * splitBytes and written chunk by chunk, with a flush after each. The loop stops once the socket
 * is closed, and anything still queued is left unsent.
 */
package com.example.tcpsokectsdk.thread;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class tcpSendThread extends Thread{
    private Socket socket;
    public  tcpSendThread(Socket socket) {
        this.socket = socket;
    }

    /**
     * Synchronized so that callers of write_data_to_socket and the sending thread can use the list
     * at the same time; index 0 is the oldest entry.
     */
    private List<byte[]> send_list=Collections.synchronizedList(new ArrayList<byte[]>());
    public void  write_data_to_socket(byte[]data){
        send_list.add(data);
    }

    @Override
    public void run() {
        while (socket.isConnected() & !socket.isClosed()) {
           if(send_list.size()==0){
               try {
                   sleep(10);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
               continue;
           }
            try {
                OutputStream outputStream = socket.getOutputStream();

                DataOutputStream dos = new DataOutputStream(outputStream);
                // The payload leaves the queue before it is written, so if the write throws, the
                // error is printed and the payload is not retried.
                byte[] data=send_list.remove(0);
                if(data!=null){
                    // large payloads are written in 50 KB chunks
                    if(data.length>1024*50){
                        byte[][] split = splitBytes(data, 1024 * 50);
                        for(int j=0;j< split.length;j++){
                            dos.write(split[j],0,split[j].length);
                            dos.flush();
                        }
                    }else {
                        dos.write(data,0,data.length);
                        dos.flush();
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
    /**
     * Cuts in into ceil(in.length / maxLen) pieces of maxLen bytes, with the last piece holding
     * the remainder. For 122880 bytes and maxLen 51200 that gives 3 pieces of 51200, 51200 and
     * 20480 bytes. offset stays 0, so piece i starts at i * maxLen.
     */
    public byte[][] splitBytes(byte[] in, int maxLen) {

        double len1=Double.parseDouble(maxLen+"");
        double len2=Double.parseDouble(in.length+"");

        int    size  = (int) Math.ceil(len2 / len1);
        byte[][]    out   = new byte[size][];
        int    offset     = 0;
        for (int i = 0; i < out.length; i++) {
            int length =offset + (int) Double.parseDouble(i+"")*(int)len1+(int)len1 <= in.length ? (int) len1 : in.length-(offset + (int) Double.parseDouble(i+"")*(int)len1);
            out[i] = Arrays.copyOfRange(in, offset + (int) Double.parseDouble(i+"")*(int)len1, offset + (int) Double.parseDouble(i+"")*(int)len1 + length);
        }
        return out;

    }
}
