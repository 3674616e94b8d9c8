/*
 * Opens one session on a SoftCipher and uses it for all the work. It prints an SM3 hash of the
 * message, then a CBC encryption under a fresh random SM4 key and IV, then the decrypted text, and
 * closes the session last.
 */
import static com.symetor.crypto.CipherInterface.*;

import com.symetor.crypto.*;
import org.bouncycastle.util.encoders.Hex;

/** Hashes a message with SM3, then encrypts and decrypts it with SM4-CBC, on a SoftCipher. */
public class Example {

	public static void main(String[] args) throws CryptoException {
		CipherInterface cipher = new SoftCipher();
		DeviceHandle handle = cipher.openSession("soft0", 0, 0);
		// The message is exactly 16 bytes, one SM4 block, because symEncrypt pads nothing and
		// would fail on a partial block.
		byte[] message = "sixteen byte msg".getBytes();
		System.out.println("SM3:       " + Hex.toHexString(cipher.digest(handle, SM3, message)));
		byte[] key = cipher.generateSymmetricKey(handle, 0, SM4, 0);
		byte[] iv = cipher.generateTrueRandData(handle, 16);
		byte[] encrypted = cipher.symEncrypt(handle, SM4, CBC, 0, key, iv, message);
		System.out.println("SM4-CBC:   " + Hex.toHexString(encrypted));
		System.out.println("decrypted: " + new String(cipher.symDerypt(handle, SM4, CBC, 0, key, iv, encrypted)));
		cipher.closeSession(handle);
	}
}
