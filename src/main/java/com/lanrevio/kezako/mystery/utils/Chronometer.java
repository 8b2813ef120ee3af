package com.lanrevio.kezako.mystery.utils;

/**
 * This class is a Java chronometer that allows to measure the execution time 
 * of a Java block of code starting called start() and then stop();
 * getSeconds(), getMinutes() and getHours() returns the measured time in the corresponding units.
 */

public class Chronometer {
  private long mBegin;
  private long mEnd;
  
  public Chronometer()
  {

  }
  
  public void start()
  {
    // Values are wall-clock milliseconds. Before stop() is first called, mEnd is 0 and the results
    // are negative.
    mBegin = System.currentTimeMillis();
  }
  
  public void stop()
  {
    mEnd = System.currentTimeMillis();
  }
  
  public long getTime()
  {
    return ( mEnd - mBegin );
  }
  
  public long getMilliseconds()
  {
    return ( mEnd - mBegin );
  }
  
  public double getSeconds()
  {
    // For example, 90000 ms gives 90.0 seconds or 1.5 minutes.
    return ( (mEnd - mBegin) / 1000.0 );
  }
  
  public double getMinutes()
  {
    return ( (mEnd - mBegin) / 60000.0 );
  }
  
  public double getHours()
  {
    return ( (mEnd - mBegin) / 3600000.0 );
  }
}
