/*
 * Runs the Bluetooth multiplayer lobby. A player either hosts, opening an RFCOMM server socket and
 * waiting for one client, or joins by picking a paired device and connecting to it. The status
 * field decides which buttons exist and what the draw pass shows, and buttonPressed switches on
 * it, so every screen change rebuilds the buttons array along with status. Once either side has a
 * socket, ConnectedThread moves the lobby to its options screen and exchanges short text messages.
 * Through these the host pushes the cash target and mine type, and finally a level seed that
 * starts the game on both devices. Every cancel or failure path ends in resetState, which stops
 * the threads and returns to the first screen.
 */
package au.com.norlenex.mine2.gamestates;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import javax.microedition.khronos.opengles.GL10;

public class MultiplayerState extends GameState {

	private static final String MULTIPLAYER = "bluetooth multiplayer";

	/**
	 * Button ids on the first screen; they index the array that resetState builds.
	 */
	private static final int BUTTON_CREATE_SERVER = 0;
	private static final int BUTTON_CREATE_CLIENT = 1;
	private static final int BUTTON_BACK = 2;

	/**
	 * Host path runs NONE, then HOSTING_WAIT, then HOSTING_OPTIONS; client path runs NONE, then
	 * JOINING_PICK, then JOINING_OPTIONS; each cancel returns to NONE through resetState.
	 */
	private static final int STATUS_NONE = 0;
	private static final int STATUS_HOSTING_WAIT = 1;
	private static final int STATUS_JOINING_PICK = 2;
	private static final int STATUS_HOSTING_OPTIONS = 3;
	private static final int STATUS_JOINING_OPTIONS = 4;
	/**
	 * Label pairs for the mine-type toggle, normal first and highlighted second, in the order
	 * Button and setLabels take them.
	 */
	private static final String UNSHARED_HIGHLIGHT = "*HIndividual";
	private static final String UNSHARED = "*OIndividual";
	private static final String SHARED_HIGHLIGHT = "*HShared";
	private static final String SHARED = "*OShared";
	private static final String WAITING = "Waiting for other player to join...";
	private static final String SHARED_TXT = "Shared";
	private static final String UNSHARED_TXT = "Individual";
	private static final String PAIRED_DESC = "You must be paired with the host for it to appear in this list. Go to your device bluetooth settings to pair a device.";
	private static final String NOPAIR_DESC = "You are not paired with any other devices. Go to your device bluetooth settings to pair the host first.";
	private static final String TARGET_STR = "Target: ";
	/**
	 * drawFrameDelegate inserts the target after the first character, so 200 renders as that
	 * character, then 200, then the two spaces.
	 */
	private static final String TARGET_CASH = "{  ";
	private static final String SHARED_DESC = "Players share the same mine";
	private static final String UNSHARED_DESC = "Players compete against each other in separate but identical mines.";
	private static final String MINE_TYPE = "Mine type: ";
	private static final String CONFIG = "Waiting for host to configure game...";

	private static final int REQUEST_ENABLE_BT = 500;

	/**
	 * Host and client both use this UUID, so the client's socket for this service record matches
	 * the listener the host opens.
	 */
	public static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805f9b34fb");

	BluetoothAdapter mBluetoothAdapter;
	private int status = STATUS_NONE;
	/**
	 * The host's minus and plus buttons keep this between 100 and 5000, and the client overwrites
	 * it from C messages.
	 */
	private int cashTarget = 200;
	private boolean isShared = true;
	/**
	 * Holds the paired devices with class 0x020C in the order their buttons were built;
	 * join-screen button id n maps to element n-1.
	 */
	private Set<BluetoothDevice> pairedPhoneDevices;
	/**
	 * Added to every drawn y coordinate and refreshed from getPerlin1D on each update, so the
	 * whole panel moves together.
	 */
	private float mBookPos;
	private ConnectThread connectThread;
	private AcceptThread acceptThread;
	private ConnectedThread connectedThread;

	/**
	 * resetState runs while the thread fields are still null, so here only its button setup has an
	 * effect.
	 */
	public MultiplayerState(MineCore parent) {
		super(parent);
		mBookPos = parent.getPerlin1D();
		stateType = 28;
		invertInput = true;
		resetState();
	}

	/**
	 * Each stop sits in its own try, so a failure closing one socket does not skip the others or
	 * the button rebuild. setCancelled runs before cancel so that the exception the close raises
	 * in the reading or accepting thread counts as local and shows no toast.
	 */
	private void resetState() {
		try {
			if (connectedThread != null) {
				connectedThread.setCancelled();
				connectedThread.cancel();
			}
		} catch (Exception e) {

		}
		try {
			if (connectThread != null)
				connectThread.cancel();
		} catch (Exception e) {

		}
		try {
			if (acceptThread != null) {
				acceptThread.setCancelled();
				acceptThread.cancel();
			}
		} catch (Exception e) {

		}
		try {
			status = STATUS_NONE;
			buttons = new Button[3];
			buttons[BUTTON_CREATE_SERVER] = new Button("*OHost Game",
					"*HHost Game", 0.65f, 335, (int) (parent.mCanvasHeight - 123));
			buttons[BUTTON_CREATE_CLIENT] = new Button("*OJoin Game",
					"*HJoin Game", 0.65f, 335, (int) (parent.mCanvasHeight - 173));
			buttons[BUTTON_BACK] = new Button("*OBack", "*HBack", 0.6f, 130,
					(int) (parent.mCanvasHeight - 243));
		} catch (Exception e) {
		}
	}

	@Override
	protected boolean endingFades() {
		return false;
	}

	@Override
	protected boolean startFades() {
		return false;
	}

	@Override
	public void drawFrameDelegate(GL10 gl, float canvasWidth, float canvasHeight) {
		// Layers are drawn back to front: camp background, a 70% black shade, then the book panel
		// shifted by mBookPos.
		parent.setBlend(gl, 1);
		parent.drawSprite(gl, SpriteHandler.campBg, canvasWidth / 2, 1,
				canvasHeight, 3, 0, 1, 1);
		gl.glColor4f(0, 0, 0, 0.7f);
		parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0, 0, 2, 0, 1, 1);
		gl.glColor4f(1, 1, 1, 1);
		parent.drawSprite(gl, SpriteHandler.inventoryBg, canvasWidth / 2, 1,
				canvasHeight + mBookPos, 3, 0, 1, 1);

		// stringBuf is shared scratch space, so it is cleared before each string.
		stringBuf.delete(0, stringBuf.length());
		stringBuf.insert(0, MULTIPLAYER);
		parent.getTextRenderer().drawString(gl, 135, mBookPos + (canvasHeight - 85),
				stringBuf, true, 0.6f, true, 160, true);

		// Both options screens show the target and mine-type text. The joiner also gets the
		// waiting message and a plain-text mine type, because only the host has a toggle button at
		// that spot.
		if ((status == STATUS_HOSTING_OPTIONS)
				|| (status == STATUS_JOINING_OPTIONS)) {
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, TARGET_STR);
			parent.getTextRenderer().drawString(gl, 255, mBookPos + (canvasHeight - 155),
					stringBuf, false, 0.5f, true, 170, true);

			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, TARGET_CASH);
			stringBuf.insert(1, cashTarget);
			parent.getTextRenderer().drawString(gl, 345, mBookPos + (canvasHeight - 155),
					stringBuf, false, 0.5f, true, 170, true);

			stringBuf.delete(0, stringBuf.length());
			if (isShared) {
				stringBuf.insert(0, SHARED_DESC);
			} else {
				stringBuf.insert(0, UNSHARED_DESC);
			}

			parent.getTextRenderer().drawString(gl, 255, mBookPos + (canvasHeight - 105),
					stringBuf, false, 0.35f, true, 170, true);

			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, MINE_TYPE);
			parent.getTextRenderer().drawString(gl, 300, mBookPos
					+ (int) (parent.mCanvasHeight - 80), stringBuf, true, 0.5f, true, 170,
					true);

			if (status == STATUS_JOINING_OPTIONS) {
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, CONFIG);
				parent.getTextRenderer().drawString(gl, 335, mBookPos + (canvasHeight - 208),
						stringBuf, true, 0.6f, true, 170, true);

				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, isShared ? SHARED_TXT : UNSHARED_TXT);
				parent.getTextRenderer().drawString(gl, 380, mBookPos
						+ (int) (parent.mCanvasHeight - 80), stringBuf, true, 0.5f,
						true, 170, true);
			}
		} else if (status == STATUS_HOSTING_WAIT) {
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, WAITING);
			parent.getTextRenderer().drawString(gl, 335, mBookPos + (canvasHeight - 108),
					stringBuf, true, 0.6f, true, 170, true);
		} else if (status == STATUS_JOINING_PICK) {
			// A one-element array means only Cancel was built, so no paired device passed the
			// class filter and the no-pair text replaces the list hint.
			if (buttons.length == 1) {
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, NOPAIR_DESC);
				parent.getTextRenderer().drawString(gl, 335, mBookPos + (canvasHeight - 110),
						stringBuf, true, 0.35f, true, 160, true);
			} else {
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, PAIRED_DESC);
				parent.getTextRenderer().drawString(gl, 145, mBookPos + (canvasHeight - 150),
						stringBuf, true, 0.35f, true, 160, true);
			}
			parent.drawSprite(gl, SpriteHandler.hands_overlay, canvasWidth / 2, 1,
					canvasHeight + mBookPos, 3, 0, 1, 1);
		}

		drawButtons(gl, mBookPos);
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		// Left and right focus fixed ids taken from the first screen's layout. Back ends the state
		// but still returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			prevButtonFocus();
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			nextButtonFocus();
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			setButtonFocus(BUTTON_BACK);
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			setButtonFocus(BUTTON_CREATE_SERVER);
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			clickCurrentButton();
			return true;
		case KeyEvent.KEYCODE_BACK:
			endState();
			return false;
		}
		return false;
	}

	@Override
	protected void buttonPressed(int id) {
		// Ids mean different buttons on each screen, so the outer switch on status fixes their
		// meaning before the inner check on id.
		switch (status) {
		case STATUS_NONE:
			switch (id) {
			case BUTTON_CREATE_SERVER:

				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				// With no adapter the press does nothing and the screen stays as it is.
				if (mBluetoothAdapter == null) {
					// No bluetooth on this device
					break;
				}
				// The enable request is not waited on; the code goes straight on to open the
				// listener.
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					parent.getActivityParent().startActivityForResult(enableBtIntent,
							REQUEST_ENABLE_BT);
				}

				// Status and the new button array change together under a lock on the current
				// array.
				synchronized (buttons) {
					status = STATUS_HOSTING_WAIT;
					buttons = new Button[1];
					buttons[0] = new Button("*OCancel", "*HCancel", 0.6f, 135,
							(int) (parent.mCanvasHeight - 243));
				}

				// AcceptThread's constructor opens the server socket on this thread; the blocking
				// accept runs on the new thread.
				acceptThread = new AcceptThread();
				acceptThread.start();
				break;
			case BUTTON_CREATE_CLIENT:
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (mBluetoothAdapter == null) {
					// No bluetooth on this device
					break;
				}
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					parent.getActivityParent().startActivityForResult(enableBtIntent,
							REQUEST_ENABLE_BT);
				}

				Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

				// If there are paired devices
				if (pairedDevices.size() > 0) {

					synchronized (buttons) {
						status = STATUS_JOINING_PICK;

						// The first pass counts devices with class 0x020C to size the array: one
						// slot for Cancel plus one per matching device.
						int dbDevCount = 0;

						for (BluetoothDevice device : pairedDevices) {
							if (device.getBluetoothClass().getDeviceClass() == 0x020C)
								dbDevCount++;
						}

						buttons = new Button[dbDevCount + 1];

						buttons[0] = new Button("*OCancel", "*HCancel", 0.6f, 135,
								(int) (parent.mCanvasHeight - 243));
						int count = 1;
						pairedPhoneDevices = new LinkedHashSet<BluetoothDevice>();
						// The second pass walks the set in the same order, so button index and
						// pairedPhoneDevices position stay aligned.
						for (BluetoothDevice device : pairedDevices) {
							if (device.getBluetoothClass().getDeviceClass() == 0x020C) {
								pairedPhoneDevices.add(device);
								String devName = device.getName();
								// Names over 15 characters become their first 13 plus an ellipsis,
								// 16 in all. Each button sits 40 units below the previous one.
								if (devName.length() > 15)
									devName = devName.substring(0, 13) + "...";
								buttons[count] = new Button("*O" + devName, "*H" + devName,
										0.5f, 335, (int) (parent.mCanvasHeight - 63)
												- (count * 40));
								count++;
							}
						}
					}
				}

				// Do the no devices instead
				else {
					// With no bonded devices at all, only Cancel is built and the draw pass shows
					// the pairing hint.
					synchronized (buttons) {
						status = STATUS_JOINING_PICK;
						buttons = new Button[1];

						buttons[0] = new Button("*OCancel", "*HCancel", 0.6f, 135,
								(int) (parent.mCanvasHeight - 243));
					}
				}

				break;
			case BUTTON_BACK:
				endState();
				break;
			}

			break;
		case STATUS_HOSTING_WAIT:
			resetState();
			break;
		case STATUS_JOINING_PICK:
			if (id == 0) {
				resetState();
				break;
			}
			// Id 1 is the first device button, so id-1 indexes the ordered set; for example, id 2
			// selects the second matching device.
			BluetoothDevice device = pairedPhoneDevices
					.toArray(new BluetoothDevice[0])[id - 1];
			// Disabling the buttons keeps a second device from being picked while the connect
			// attempt blocks.
			for (int i = 0; i < buttons.length; i++) {
				if (buttons[i] != null)
					buttons[i].setEnabled(false);
			}
			connectThread = new ConnectThread(device);
			connectThread.start();
			break;
		case STATUS_HOSTING_OPTIONS:
			if (id == 0) {
				resetState();
			} else if (id == 1) {
				// Steps are 100 up to 1000 and 500 above. Going down, 1500 becomes 1000 and 1000
				// becomes 900, and 100 is the floor.
				if (cashTarget <= 100)
					break;
				if (cashTarget < 1001)
					cashTarget -= 100;
				else
					cashTarget -= 500;

				// Each change is sent as a dot, a type letter and the number, such as .C900, which
				// the client's dealWithMessage stores in cashTarget.
				String message = ".C" + cashTarget;
				connectedThread.write(message.getBytes());
			} else if (id == 2) {
				// Going up, 900 becomes 1000, 1000 becomes 1500 and 4500 becomes 5000, which is
				// the ceiling.
				if (cashTarget >= 5000)
					break;
				if (cashTarget < 1000)
					cashTarget += 100;
				else
					cashTarget += 500;

				String message = ".C" + cashTarget;
				connectedThread.write(message.getBytes());
			} else if (id == 3) {
				// Toggling also swaps the button's labels and sends .Q1 for shared or .Q0 for
				// individual.
				isShared = !isShared;
				if (isShared)
					buttons[3].setLabels(SHARED, SHARED_HIGHLIGHT);
				else
					buttons[3].setLabels(UNSHARED, UNSHARED_HIGHLIGHT);

				String message = ".Q" + (isShared ? 1 : 0);
				connectedThread.write(message.getBytes());
			} else if (id == 4) {

				// Generate a random level number
				int seed = 780001 + (int) (Math.random() * 9998);
				// The seed lies in 780001..789998. The P message carries it with the shared flag
				// after a colon, so the client starts the same level in the same mode just before
				// the host starts its own game.
				String message = ".P" + seed + ":" + (isShared ? 1 : 0);
				connectedThread.write(message.getBytes());

				parent.setMultiplayerDetails(cashTarget, isShared);

				parent.setSaveSlot(null);
				parent.startMainGame(-1, 0, null, false, null,
						seed);
			}
			break;
		case STATUS_JOINING_OPTIONS:
			if (id == 0) {
				resetState();
			}
			break;
		}

	}

	@Override
	public void updateDelegate(double elapsed) {
		mBookPos = parent.getPerlin1D();
	}

	@Override
	protected boolean updateConversation() {
		return true;
	}

	@Override
	public void onResume() {
		resetState();
	}

	/**
	 * Called from the accept or connect thread once a socket is up. The ConnectedThread
	 * constructor switches the lobby to its options screen before reading starts.
	 */
	public void manageConnectedSocket(BluetoothSocket mmSocket) {
		connectedThread = new ConnectedThread(mmSocket);
		connectedThread.start();
	}

	/**
	 * haveCancelled is true when this side closed the socket through resetState, so only remote or
	 * network drops show the toast.
	 */
	public void connectionLost(boolean haveCancelled) {
		if (!haveCancelled) {
			parent.mCurrentToast = new Toast(2, "*RDisconnected!",
					"Other player left or network issue", 0);
			parent.mCurrentToast.setIcon(SpriteHandler.pickaxe_off);
		}
		resetState();
	}

	/**
	 * Owns the connected socket for both roles. It reads and parses incoming messages on its own
	 * thread, while write is called from the lobby buttons and from parent, which receives this
	 * thread through setConnectedThread.
	 */
	public class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;
		/**
		 * Set by resetState before it closes the socket, to tell a local close from a dropped
		 * link.
		 */
		private boolean haveCancelled = false;

		/**
		 * Each message is a dot, one of these letters, an integer, and optionally a colon and a
		 * second integer.
		 */
		private static final char SM_CONSTANT = 'Q';
		private static final char MAP_CONSTANT = 'P';
		private static final char CT_CONSTANT = 'C';

		public void setCancelled() {
			haveCancelled = true;
		}

		public ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			haveCancelled = false;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// Get the input and output streams, using temp objects because
			// member streams are final
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}

			mmInStream = tmpIn;
			mmOutStream = tmpOut;
			parent.setConnectedThread(this);
			parent.setDifficulty(0);

			// A status still at HOSTING_WAIT marks this side as host; otherwise the socket came
			// from ConnectThread and this side joined. Both sides start from shared mode and a 200
			// target, so their screens agree before any message arrives.
			if (status == STATUS_HOSTING_WAIT) {
				status = STATUS_HOSTING_OPTIONS;
				isShared = true;
				cashTarget = 200;

				synchronized (buttons) {
					// Host ids are 0 leave, 1 minus, 2 plus, 3 mine-type toggle and 4 start,
					// matching the HOSTING_OPTIONS branch of buttonPressed.
					buttons = new Button[5];
					buttons[0] = new Button(
							"*OLeave game",
							"*HLeave game",
							0.6f,
							135,
							(int) (parent.mCanvasHeight - 235));
					buttons[1] = new Button("*O-", "*H-", 0.7f, 330,
							(int) (parent.mCanvasHeight - 160));
					buttons[2] = new Button("*O+", "*H+", 0.7f, 397,
							(int) (parent.mCanvasHeight - 158));
					buttons[3] = new Button(SHARED, SHARED_HIGHLIGHT, 0.5f, 380,
							(int) (parent.mCanvasHeight - 80));
					buttons[4] = new Button(
							"*OStart game",
							"*HStart game",
							0.7f,
							335,
							(int) (parent.mCanvasHeight - 235));
				}
			} else {
				status = STATUS_JOINING_OPTIONS;
				isShared = true;
				cashTarget = 200;

				synchronized (buttons) {
					buttons = new Button[1];
					buttons[0] = new Button(
							"*OLeave game",
							"*HLeave game",
							0.6f,
							135,
							(int) (parent.mCanvasHeight - 243));
				}
			}
		}

		@Override
		public void run() {
			// A read returns whatever has arrived, up to 1024 bytes, and this may hold several
			// messages back to back.
			byte[] buffer = new byte[1024];
			int bytes;
			// Keep listening to the InputStream while connected
			while (true) {
				try {
					// Read from the InputStream
					bytes = mmInStream.read(buffer);
					// A return of -1 means the stream ended, which is handled the same way as a
					// read error.
					if (bytes < 0) {
						connectionLost(haveCancelled);
						break;
					}
					String readMessage = new String(buffer, 0, bytes);

					// Splits at each dot after the first two characters, the leading dot and the
					// type letter. For .C300.Q1 the dot found is at index 5, so .C300 is handled
					// first and .Q1 is left for the call after the loop.
					while (readMessage.indexOf(".", 2) != -1) {
						dealWithMessage(readMessage.substring(0,
								readMessage.indexOf(".", 2)));
						readMessage = readMessage.substring(readMessage.indexOf(".", 2));
					}

					dealWithMessage(readMessage);
				} catch (IOException e) {
					connectionLost(haveCancelled);
					e.printStackTrace();
					break;
				}
			}
		}

		private void dealWithMessage(String readMessage) {
			// Strings shorter than a dot plus a letter are skipped, and a payload that is not an
			// integer drops the message without notice.
			if (readMessage.length() < 2)
				return;
			int payload1;
			int payload2 = 0;
			try {
				// For .P780123:1 the colon is at index 8, giving payload1 780123 and payload2 1.
				int sep = readMessage.indexOf(":", 2);
				if (sep != -1) {
					payload1 = Integer.parseInt(readMessage.substring(2, sep));
					payload2 = Integer.parseInt(readMessage.substring(sep + 1));
				} else {
					payload1 = Integer.parseInt(readMessage.substring(2));
				}
			} catch (NumberFormatException e) {
				return;
			}

			char type = readMessage.charAt(1);

			// P starts the game with the seed and the host's shared flag, Q and C update the
			// lobby, and any other letter goes to parent.
			if (MAP_CONSTANT == type) {
				parent.setMultiplayerDetails(cashTarget, payload2 == 1);
				parent.setSaveSlot(null);
				parent.startMainGame(-1, 0, null, false, null,
						payload1);
			} else if (SM_CONSTANT == type) {
				isShared = (payload1 == 1);
			} else if (CT_CONSTANT == type) {
				cashTarget = payload1;
			} else {
				parent.recievedMultiplayerMessage(type, payload1, payload2);
			}
		}

		public void write(byte[] bytes) {
			try {
				// Errors are printed and not rethrown; disconnects are reported by the read loop
				// in run.
				System.err.println("Sending:" + bytes);
				mmOutStream.write(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Closing the socket makes the blocked read in run throw, which ends the loop through
		 * connectionLost.
		 */
		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Client side: builds an RFCOMM socket to the chosen host and blocks in connect on its own
	 * thread.
	 */
	private class ConnectThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final BluetoothDevice mmDevice;

		public ConnectThread(BluetoothDevice device) {
			BluetoothSocket tmp = null;
			mmDevice = device;

			try {
				tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mmSocket = tmp;
		}

		@Override
		public void run() {
			mBluetoothAdapter.cancelDiscovery();
			try {
				mmSocket.connect();
			} catch (IOException connectException) {
				// On failure the socket is closed, an error toast is shown and resetState rebuilds
				// the first screen, which replaces the disabled device buttons.
				try {
					mmSocket.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
				connectException.printStackTrace();

				parent.mCurrentToast = new Toast(2, "*RError!",
						"Could not connect to host", 0);
				parent.mCurrentToast.setIcon(SpriteHandler.pickaxe_off);

				MultiplayerState.this.resetState();

				return;
			}

			MultiplayerState.this.manageConnectedSocket(mmSocket);
		}

		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Host side: listens under this service name and the shared UUID, hands one client off, then
	 * closes the listener.
	 */
	private class AcceptThread extends Thread {
		private final BluetoothServerSocket mmServerSocket;
		private static final String NAME = "GM2";
		private boolean haveCancelled = false;

		public AcceptThread() {
			BluetoothServerSocket tmp = null;
			try {
				tmp = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(NAME,
						MY_UUID);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mmServerSocket = tmp;
		}

		public void setCancelled() {
			haveCancelled = true;
		}

		@Override
		public void run() {

			BluetoothSocket socket = null;

			try {
				while (true) {
					// A listener that failed to open goes into the catch, so the user still sees
					// the error toast.
					if (mmServerSocket == null)
						throw new IOException();
					// accept blocks until a client connects or until cancel closes the server
					// socket.
					socket = mmServerSocket.accept();
					if (socket != null) {
						// The socket is handed off before the listener closes, so no second client
						// is taken after the first.
						MultiplayerState.this.manageConnectedSocket(socket);
						this.mmServerSocket.close();
						break;
					}
				}

			} catch (Exception e) {

				// A close from resetState also lands here, so the flag keeps a deliberate cancel
				// from showing an error.
				if (!haveCancelled) {
					parent.mCurrentToast = new Toast(2, "*RError!",
							"Could not initiate bluetooth", 0);
					parent.mCurrentToast.setIcon(SpriteHandler.pickaxe_off);
				}
			}
		}

		public void cancel() {
			try {
				mmServerSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
