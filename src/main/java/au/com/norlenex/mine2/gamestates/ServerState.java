/*
 * Runs UDP send and receive from a book-style menu with four buttons and no text. One button opens
 * an unbound DatagramSocket and resolves a fixed target host. Another binds server_port, waits
 * once for a packet and logs its text. A third sends a fixed greeting to the prepared target, and
 * the last leaves. Sending uses the ds and local fields set by the first button, so that button
 * must be pressed first; every network exception is caught and printed.
 */
package au.com.norlenex.mine2.gamestates;

import android.util.Log;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import javax.microedition.khronos.opengles.GL10;

public class ServerState extends GameState {

	private static final int BUTTON_CREATE_SERVER = 0;
	private static final int BUTTON_CREATE_CLIENT = 1;
	private static final int BUTTON_SEND_MESSAGE = 2;
	private static final int BUTTON_BACK = 3;
	/**
	 * Receive timeout in milliseconds, passed to setSoTimeout; an expired wait throws and is
	 * printed by the outer catch.
	 */
	private static final int RECEIVE_TIMEOUT = 2000;

	/**
	 * Serves as both the local bind port for receiving and the destination port for sending.
	 */
	private int server_port = 12345;
	/**
	 * Stays null until BUTTON_CREATE_SERVER succeeds.
	 */
	private DatagramSocket ds;
	private InetAddress local;

	private float mBookPos;

	public ServerState(MineCore parent) {
		super(parent);

		mBookPos = parent.getPerlin1D();
		stateType = 28;
		invertInput = true;

		buttons = new Button[4];
		buttons[0] = new Button("Turn server on", "Turn server off", 0.5f, 370, (int)(parent.mCanvasHeight-63));
		buttons[1] = new Button("Connect to server", "Disconnect", 0.5f, 370, (int)(parent.mCanvasHeight-108));
		buttons[2] = new Button("Send message", "Send message", 0.5f, 370, (int)(parent.mCanvasHeight-153));
		buttons[3] = new Button("*OBack", "*RBack", 0.8f, 130, (int)(parent.mCanvasHeight-234));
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
	public void drawFrameDelegate(GL10 gl, float currentWidth, float currentHeight) {
		parent.setBlend(gl, 1);
		parent.drawSprite(gl, SpriteHandler.campBg, currentWidth/2, 1, currentHeight, 3, 0, 1, 1);
		gl.glColor4f(0,0,0,0.7f);
		parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0, 0, 2, 0, 1, 1);
		gl.glColor4f(1, 1, 1, 1);
		parent.drawSprite(gl, SpriteHandler.inventoryBg, currentWidth/2, 1, currentHeight + mBookPos, 3, 0, 1, 1);
		drawButtons(gl, mBookPos);
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		// Left jumps focus to the back button (index 3), and right from back goes to index 0; back
		// ends the state and returns false.
		switch(keyCode) {
		case 4:
			//BACK
			endState();
			return false;
		case 19:
			//DPAD UP
			prevButtonFocus();
			break;
		case 20:
			//DPAD DOWN
			nextButtonFocus();
			break;
		case 21:
			//DPAD LEFT
			if (!buttons[BUTTON_BACK].isFocussed())
				setButtonFocus(BUTTON_BACK);
			break;
		case 22:
			//DPAD RIGHT
			if (buttons[BUTTON_BACK].isFocussed())
				setButtonFocus(BUTTON_CREATE_SERVER);
			break;
		case 66:
		case 23:
			clickCurrentButton();
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		switch(buttonId) {
		case BUTTON_BACK:
			endState();
			break;
		case BUTTON_CREATE_SERVER:
			//prepare a socket and target address for sending
			try {
				server_port = 12345;
				ds = new DatagramSocket();
				local = InetAddress.getByName("192.168.0.14");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case BUTTON_CREATE_CLIENT:
			//wait for one packet on the server port and log it
			try {
				// DatagramSocket.receive truncates any datagram longer than this 1500-byte buffer.
				byte[] message = new byte[1500];
				DatagramPacket p = new DatagramPacket(message, message.length);
				// Binding throws if the port is already in use. The exception is only printed. The
				// wait gives up after RECEIVE_TIMEOUT ms, so the screen never hangs on it.
				DatagramSocket s = new DatagramSocket(server_port);
				try {
					s.setSoTimeout(RECEIVE_TIMEOUT);
					s.receive(p);
					// Only p.getLength() bytes are decoded, using the platform default charset, so
					// the unused tail of the buffer is left out.
					String text = new String(message, 0, p.getLength());
					Log.d("Udp tutorial", "message:" + text);
				} finally {
					s.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case BUTTON_SEND_MESSAGE:
			//send message
			try {
				String messageStr = "Hello Gem Miner!";
	            // The length counts chars, which equals the byte count here because the text is
	            // plain ASCII.
	            int msg_length = messageStr.length();
	            byte[] message = messageStr.getBytes();
	            DatagramPacket p = new DatagramPacket(message, msg_length,local,server_port);
	            // If the first button has not run yet, ds is null and the exception thrown here is
	            // only printed.
	            ds.send(p);
			} catch (Exception ex) {
				ex.printStackTrace();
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
	}

}
