package app.editor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.Socket;

public class MailSender 
{
  
  /**
   * Sends one message over SMTP to the bug report server (settings mail.host and mail.port). Each
   * command's reply must start with the expected status code, else a ProtocolException is thrown.
   */
  public static void sendBugReport(String from, String subject, String text) throws IOException, ProtocolException
  { 
    String localHost = InetAddress.getLocalHost().getHostName();
    
    Socket s = new Socket(Settings.get("mail.host", "mail.example"), Integer.parseInt(Settings.get("mail.port", "25")));
    try {
    BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream()));
    PrintStream w = new PrintStream(s.getOutputStream()) { public void println(String x) { print(x + "\r\n"); } };
    String response = readResponse(r, "220");
    // Greeting lines with '-' after the code continue until the final 220 line.
    while(response.indexOf('-') == 3)
      response = readResponse(r, "220");
    
    w.println("HELO " + localHost);
    w.flush();
    readResponse(r, "250");
   
    w.println("MAIL FROM: "+singleLine(from));
    w.flush();
    readResponse(r, "250");
    
    w.println("RCPT TO: bugs@mail.example");
    w.flush();
    readResponse(r, "250");
    
    w.println("DATA");
    w.flush();
    readResponse(r, "354");
    
    w.println("From: "+singleLine(from));
    w.println("To: bugs@mail.example");
    w.println("Subject: " + singleLine(subject));
    w.println("User-Agent: Simple Cindy SendMail");
    // The empty line separates the headers from the body.
    w.println("");
    // a line holding only "." would end the message early
    w.println(text == null ? null : text.replaceAll("(?m)^\\.", "..").replaceAll("\r?\n", "\r\n"));
    // A line holding only "." ends the DATA section.
    w.println(".");
    w.flush();
    readResponse(r, "250");
    
    w.println("QUIT");
    w.flush();
    
    w.close();
    
    r.close();
    } finally {
      s.close();
    }
  }
  
  // keeps header and command values on a single line
  private static String singleLine(String value)
  {
    return value == null ? null : value.replace('\r', ' ').replace('\n', ' ');
  }
  
  private static String readResponse(BufferedReader r,String expected) throws IOException
  {
    String response = r.readLine();
    if( response == null || !response.startsWith(expected) )
      throw new ProtocolException(response);
    
    return response;
  }

}
