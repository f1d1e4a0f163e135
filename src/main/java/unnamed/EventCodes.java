/*
 * Integer codes in four blocks of five: states at 0, events at 64, commands at 128, results at
 * 192; each code is its block's base plus an index, e.g. CMD_2 = 130.
 */
package unnamed;

public interface EventCodes {
   int STATE_PAUSED = 0;
   int STATE_STARTED = 1;
   int STATE_SHOWN = 2;
   int STATE_HIDDEN = 3;
   int STATE_4 = 4;
   int EVENT_0 = 64;
   int EVENT_1 = 65;
   int EVENT_2 = 66;
   int EVENT_3 = 67;
   int EVENT_4 = 68;
   int CMD_0 = 128;
   int CMD_1 = 129;
   int CMD_2 = 130;
   int CMD_3 = 131;
   int CMD_4 = 132;
   int RESULT_0 = 192;
   int RESULT_1 = 193;
   int RESULT_2 = 194;
   int RESULT_3 = 195;
   int RESULT_4 = 196;
}
