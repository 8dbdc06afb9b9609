/*
 * An event that carries one int status, and FINISH is its only predefined value.
 */
package com.norvarel.qukan.shortvideo.eventbus;

public class StartPageEvent {
   public static final int FINISH = 10;
   public int stauts ;

   public StartPageEvent(int stauts ) {
      this.stauts = stauts;
   }
}
