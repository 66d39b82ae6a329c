package app.workout.service;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import app.websocket.ErrorLogger;

import uk.co.dormebex.myfitpage.service.MyWorkoutService;

/**
 * saves the workout service status to files in the cache folder
 * and reads it back
 */
public class WorkoutStateStore {
  /**
   * incremented on each state store, alternating between two file names.
   */
  public int saveSlot = 0;
  public MyWorkoutService service;

  public WorkoutStateStore(MyWorkoutService service) {
    this.service = service;
  }

  @SuppressLint("DefaultLocale")
  public static File stateFile(File folder, int slot) {
    // Slot is 0 or 1, giving the two names workoutservice0 and workoutservice1.
    String suffix = String.format("%d", slot);
    return new File(folder, "workoutservice" + suffix);
  }

  /**
   * look for persisted workout state saved in a previous session
   * @param folder folder to look in for persisted state
   * @return persisted state to resurrect, or null
   */
  public static Serializable readLatestState(File folder) {

    // each time app state is saved, two rolling files are written.
    // read state from both and grab the most recent.
    ArrayList<File> candidates = new ArrayList<>(2);
    for (int slot = 0;
         slot < 2;
         slot++) {
      File f = stateFile(folder, slot);
      if (f.exists()) {
        candidates.add(f);
      }
    }

    // No saved file in either slot means there is nothing to resume.
    if (candidates.size() == 0) {
      return null;
    }

    if (candidates.size() > 1) {
      // more than one available,
      // order them from oldest to most recent
      Collections.sort(candidates, new Comparator<Object>() {
        @Override
        public int compare(Object e1, Object e2) {
          File f1 = (File)e1;
          File f2 = (File)e2;
          return f1.lastModified() <  f2.lastModified() ? -1 : 1;
        }
      });
    }

    Serializable res;

    // start with latest state and work backwards in time until one
    // is found that isn't corrupt.
    for (int i = candidates.size() - 1;
         i > -1;
         i--) {
      ObjectInputStream oin = null;
      try {
        oin = new ObjectInputStream(new FileInputStream(candidates.get(i)));
        res = (Serializable)oin.readObject();
        // success
        return res;
      } catch (ClassNotFoundException | IOException ex) {
        // saved state headed for the bin
        if (!candidates.get(i).delete()) {
          ErrorLogger.report(new RuntimeException("couldn't delete " +
              candidates.get(i)), true);
        }
      } finally {
        if (oin != null) {
          try {
            oin.close();
          } catch (Exception ex) {
            // leave it
          }
        }
      }
    }

    return null;
  }

  public final void saveState(boolean isRestart) {
    HashMap<String, Object> state = new HashMap<String,Object>(15);
    HashMap<String, Object> timerStatus = null;
    if (service.program != null) {
      state.put("woProgram", service.program);
    }
    if (service.details != null) {
      state.put("woDetails", service.details);
    }
    // Timer fields are saved only for a restart while the workout is running; any other save
    // leaves them out.
    if (isRestart && service.isRunning()) {

      MyWorkoutService.CountdownTimer timer = service.timer;

      timerStatus = new HashMap<String, Object>(10);
      timerStatus.put("_startMillis", timer.startMillis);
      timerStatus.put("_endMillis", timer.endMillis);
      timerStatus.put("_stopped", timer.stopped);
      timerStatus.put("_isCountDown", timer.countDown);
      timerStatus.put("paused", timer.paused);
      timerStatus.put("_seconds", timer.seconds);
      timerStatus.put("_tickResolution", timer.tickResolution);

      if (timerStatus != null) {
        state.put("timerStatus", timerStatus);
      }
    }

    // With nothing to save, old files are removed so a later readLatestState returns null, not
    // stale state.
    if (state.size() == 0) {
      deleteStateFiles();
      return;
    }

    // Alternates slots: the first save sets saveSlot 0→1 and writes slot 1, the next writes slot
    // 0. A failed write leaves the other slot's previous state intact.
    saveSlot++;

    ObjectOutputStream oout = null;
    try {
      oout = new ObjectOutputStream(
          new FileOutputStream(stateFile(service.getCacheDir(),
              saveSlot % 2)));
      oout.writeObject(state);
    } catch (IOException ioe) {
      ErrorLogger
          .report(new RuntimeException("Wasn't possible to save workout service status"), true);
    } finally {
      if (oout != null) {
        try {
          oout.close();
        } catch (IOException ioe) {
          // leave it
        }
      }
    }

  }



  /**
   * delete any persisted state files.
   */
  public void deleteStateFiles() {
    // Same two slots as stateFile and readLatestState; a missing file is skipped without a report.
    for (int slot = 0;
         slot < 2;
         slot++) {
      File f = stateFile(service.getCacheDir(), slot);
      if (f.exists() && !f.delete()) {
        ErrorLogger.report(
            new RuntimeException("couldn't delete " + f), true);
      }
    }
  }
}
