/*
 * Video controller stub whose only working state is the media listener, set and read under the
 * same lock. Callers of the position, duration, volume, mute, playback state, play and pause
 * methods get a RemoteException on every call.
 */
package unnamed;

import android.os.RemoteException;

/**
 * Holds a {@link ControlListener}; every other call is unsupported and throws.
 */
public final class PlayerStub extends VideoControllerStub  {
  /**
   * Volatile and also guarded by lock; reads and writes both synchronize, so a getMedia after
   * setMedia on another thread sees the new value.
   */
  public volatile ControlListener player;
  public final Object lock = new Object();

  @Override
  public final ControlListener getMedia() throws RemoteException {
    synchronized (lock) {
      return player;
    }
  }

  @Override
  public final float getPosition() throws RemoteException {
    throw new RemoteException();
  }

  @Override
  public final float getDuration() throws RemoteException {
    throw new RemoteException();
  }

  @Override
  public final void setMedia(ControlListener player) throws RemoteException {
    synchronized (lock) {
      this.player = player;
    }
  }

  @Override
  public final float getVolume() throws RemoteException {
    throw new RemoteException();
  }

  @Override
  public final boolean isMuted() throws RemoteException {
    throw new RemoteException();
  }

  @Override
  public final int getPlaybackState() throws RemoteException {
    throw new RemoteException();
  }

  @Override
  public final void mute(boolean muted) throws RemoteException {
    throw new RemoteException();
  }

  @Override
  public final void pause() throws RemoteException {
    throw new RemoteException();
  }

  @Override
  public final void play() throws RemoteException {
    throw new RemoteException();
  }

  @Override
  public final boolean isPlaying() throws RemoteException {
    throw new RemoteException();
  }

  @Override
  public final boolean isReady() throws RemoteException {
    throw new RemoteException();
  }

}
