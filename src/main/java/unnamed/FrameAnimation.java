/*
 * Cycles a widget through a list of images on the shared Widget timer, moving one frame every 200
 * ms and asking the parent to repaint, while paint draws the current frame at the widget's origin.
 * start resets the index and schedules a timer task that runs on the timer's thread. stop cancels
 * the scheduled task and clears the frame, so nothing is drawn until a later start ticks again.
 * Losing focus calls stop.
 */
package unnamed;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameAnimation extends Widget
{
    public FrameAnimation()
    {
        super.dirty = false;
    }

    public void setFrames(Vector frameList)
    {
        frames = frameList;
        frameIndex = 0;
    }

    public void loadFrames(String[] paths)
    {
        frames = new Vector();

        // A path whose image fails to load is skipped, so frame positions may not match path
        // positions. frameIndex is not reset here.
        for (int i = 0; i < paths.length; i++)
        {
            try
            {
                frames.addElement(Image.createImage(paths[i]));
            }
            catch (Exception e) {}
        }
    }

    public void start()
    {
        frameIndex = 0;
        frameTask = new TimerTask()
        {
            public void run()
            {
                // An empty frame list has nothing to show, and an animation already removed (its
                // last tick can still run after stop) has no parent to repaint.
                if (frames != null && frames.size() > 0 && parent != null)
                {
                    frameIndex = ((frameIndex + 1) % frames.size());
                    currentFrame = (Image)frames.elementAt(frameIndex);
                    parent.invalidate();
                }
            }
        };

        // The first tick runs at once and advances before reading, so the first frame shown is
        // index 1. With 3 frames the order is 1, 2, 0, 1 and so on.
        Widget.timer.scheduleAtFixedRate(frameTask, 0, 200);
        invalidate();
    }

    public void stop()
    {
        if (frameTask != null)
        {
            frameTask.cancel();
            frameTask = null;
        }

        currentFrame = null;
        invalidate();
    }

    public void paint(GraphicsContext g, Rect rectIn)
    {
        if (currentFrame != null)
            g.drawImage(currentFrame, super.bounds.origin.x, super.bounds.origin.y, Graphics.TOP | Graphics.LEFT);
    }

    public void setFocused(boolean focused)
    {
        super.setFocused(focused);

        if (!focused)
            stop();
    }

    public Vector frames = null;
    public boolean looping = false;
    public int frameIndex = 0;
    public Image currentFrame = null;
    public TimerTask frameTask = null;
    public boolean running = false;
};
