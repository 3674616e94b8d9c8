/*
 * Tests SoftCipher on one fresh object and session per test, opened in open. It compares one-shot
 * and streaming paths and checks fixed expected outputs for SM3, SM4 ECB and the SM3 Z prefix. It
 * also covers keys kept by index, the failures that must come out as CryptoException, RSA in every
 * mode, and SM2 encryption and signatures.
 */
package com.symetor.crypto;

import static com.symetor.crypto.CipherInterface.*;
import static org.junit.Assert.*;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Strings;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.Test;

public class SoftCipherTest {

	private static final byte[] DATA = Strings.toByteArray("twenty bytes of data");
	private static final byte[] KEY = Hex.decode("0123456789abcdeffedcba9876543210");
	private static final byte[] IV = new byte[16];

	/**
	 * JUnit makes a new instance for each test, so keys kept under an index do not carry between
	 * tests.
	 */
	private final SoftCipher cipher = new SoftCipher();
	private DeviceHandle handle;

	@Before
	public void open() throws CryptoException {
		handle = cipher.openSession("/dev/cipher0", 0, 0);
	}

	@Test
	public void deviceQueries() throws CryptoException {
		assertEquals("/dev/cipher0", cipher.getDeviceInfo(handle).nDeviceName);
		assertEquals(SoftCipher.VERSION, Strings.fromByteArray(cipher.getServerversion(handle)));
		assertTrue(cipher.getDeviceAlgorithm(handle).nIdea);
		assertEquals(24, cipher.generateTrueRandData(handle, 24).length);
	}

	@Test
	public void sm3DigestOneShotAndStreaming() throws CryptoException {
		byte[] expected = Hex.decode("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0");
		assertArrayEquals(expected, cipher.digest(handle, SM3, Hex.decode("616263")));
		HashCtx ctx = cipher.digestInit(handle, SM3);
		cipher.digestUpdate(handle, ctx, Hex.decode("61"));
		cipher.digestUpdate(handle, ctx, Hex.decode("6263"));
		assertArrayEquals(expected, cipher.digestFinal(handle, ctx));
	}

	@Test
	public void sm4EcbVector() throws CryptoException {
		// ECB needs no IV, and the plaintext is KEY itself, one 16-byte block, so no padding is
		// needed.
		byte[] encrypted = cipher.symEncrypt(handle, SM4, ECB, 0, KEY, null, KEY);
		assertArrayEquals(Hex.decode("681edf34d206965e86b3e94f536e4246"), encrypted);
		assertArrayEquals(KEY, cipher.symDerypt(handle, SM4, ECB, 0, KEY, null, encrypted));
	}

	@Test
	public void keptKeysAreUsedById() throws CryptoException {
		byte[] key = cipher.generateSymmetricKey(handle, 3, AES, 0);
		// Encrypting with the returned key and id 0 must match encrypting by id 3 with a null key.
		assertArrayEquals(cipher.symEncrypt(handle, AES, ECB, 0, key, null, KEY), cipher.symEncrypt(handle, AES, ECB, 3, null, null, KEY));
		cipher.importSymmetricKey(handle, 4, Arrays.copyOf(KEY, 8), 0);
		// Encrypts by the kept id and decrypts with the same 8 bytes passed directly, so both key
		// paths must agree.
		byte[] encrypted = cipher.symEncrypt(handle, DES, CBC, 4, null, new byte[8], KEY);
		assertArrayEquals(KEY, cipher.symDerypt(handle, DES, CBC, 0, Arrays.copyOf(KEY, 8), new byte[8], encrypted));
	}

	private byte[] stream(int padding, byte[] data) throws CryptoException {
		SymCtx ctx = cipher.symmetricInit(handle, SM4, CBC, 0, padding, KEY, IV);
		// With 7 bytes, less than one SM4 block, the update returns nothing and the rest comes out
		// of symmetricFinal.
		byte[] head = cipher.symmetricUpdate(handle, ctx, Arrays.copyOf(data, 7));
		return Arrays.concatenate(head, cipher.symmetricFinal(handle, ctx, Arrays.copyOfRange(data, 7, data.length)));
	}

	@Test
	public void streamingEncryption() throws CryptoException {
		byte[] padded = Arrays.copyOf(DATA, 32);
		// 20 bytes padded by PKCS7 to 32 get 12 bytes of value 12. Decrypting without padding
		// returns them intact.
		Arrays.fill(padded, 20, 32, (byte) 12);
		assertArrayEquals(padded, cipher.symDerypt(handle, SM4, CBC, 0, KEY, IV, stream(PKCS7_PADDING, DATA)));
		// Splitting a 32-byte input at 7 must give the same ciphertext as the one-shot call.
		assertArrayEquals(cipher.symEncrypt(handle, SM4, CBC, 0, KEY, IV, padded), stream(NO_PADDING, padded));
	}

	@Test
	public void macIsCbcMacOneShotOrStreaming() throws CryptoException {
		MacCtx ctx = cipher.macInit(handle, SM4, KEY, IV);
		cipher.macUpdate(handle, ctx, Arrays.copyOf(DATA, 5));
		cipher.macUpdate(handle, ctx, Arrays.copyOfRange(DATA, 5, 20));
		byte[] mac = cipher.macFinal(handle, ctx);
		assertArrayEquals(mac, cipher.mac(handle, SM4, KEY, DATA, IV));
		// Arrays.copyOf zero-extends DATA to 32 bytes, matching the MAC's zero padding. The
		// CBC-MAC therefore equals the last ciphertext block.
		byte[] encrypted = cipher.symEncrypt(handle, SM4, CBC, 0, KEY, IV, Arrays.copyOf(DATA, 32));
		assertArrayEquals(Arrays.copyOfRange(encrypted, 16, 32), mac);
	}

	@Test
	public void failuresThrowCryptoException() throws CryptoException {
		// In order: unknown digest, unknown cipher, id 7 never kept, 20 bytes with no padding,
		// then any call after closeSession.
		assertThrows(CryptoException.class, () -> cipher.digest(handle, 99, DATA));
		assertThrows(CryptoException.class, () -> cipher.symEncrypt(handle, 99, ECB, 0, KEY, null, KEY));
		assertThrows(CryptoException.class, () -> cipher.symEncrypt(handle, SM4, ECB, 7, null, null, KEY));
		assertThrows(CryptoException.class, () -> cipher.symEncrypt(handle, SM4, ECB, 0, KEY, null, DATA));
		cipher.closeSession(handle);
		assertThrows(CryptoException.class, () -> cipher.digest(handle, SM3, DATA));
	}

	@Test
	public void rsaEncryptionBothWays() throws CryptoException {
		RSAKeyPair pair = cipher.generateRSAKey(handle, 1024);
		RSAPublicKey publicKey = cipher.getRSAPublicKey(handle, pair);
		RSAPrivateKey privateKey = cipher.getPrivateKey(handle, pair);
		byte[] encrypted = cipher.rsaPublicKeyEncrypt(handle, 1024, publicKey, DATA);
		assertArrayEquals(DATA, cipher.rsaPrivateKeyDecrypt(handle, 1024, privateKey, encrypted));
		assertArrayEquals(DATA, cipher.rsaPublicKeyDecrypt(handle, 1024, publicKey, cipher.rsaPrivateKeyEncrypt(handle, 1024, privateKey, DATA)));
		RSAPrivateKey other = cipher.generateRSAKey(handle, 1024).getRsaPrivateKey();
		// Decrypting with an unrelated private key is expected to fail the PKCS#1 check and
		// surface as CryptoException.
		assertThrows(CryptoException.class, () -> cipher.rsaPrivateKeyDecrypt(handle, 1024, other, encrypted));
	}

	@Test
	public void rsaRawSignaturesAndImport() throws CryptoException {
		RSAKeyPair pair = cipher.generateRSAKey(handle, 1024);
		byte[] raw = cipher.rsaPrivateRaw(handle, 1024, pair.getRsaPrivateKey(), DATA);
		// A 1024-bit modulus gives 128 bytes, so the 20 data bytes come back after 108 zero bytes.
		assertArrayEquals(Arrays.concatenate(new byte[108], DATA), cipher.rsaPublicRaw(handle, 1024, pair.getRSAPubKey(), raw));
		byte[] signature = cipher.rsaSign(handle, 1024, SHA256, pair.getRsaPrivateKey(), DATA);
		assertTrue(cipher.rsaVerify(handle, 1024, SHA256, pair.getRSAPubKey(), DATA, signature));
		assertFalse(cipher.rsaVerify(handle, 1024, SHA256, pair.getRSAPubKey(), KEY, signature));
		// Raw public RSA on an SM3 signature recovers the padded block.
		signature = cipher.rsaPublicRaw(handle, 1024, pair.getRSAPubKey(), cipher.rsaSign(handle, 1024, SM3, pair.getRsaPrivateKey(), DATA));
		// The last 50 bytes are an 18-byte prefix and a 32-byte SM3 digest, so they start at 128 -
		// 50 = 78.
		byte[] digestInfo = Arrays.concatenate(Hex.decode("3030300c06082a811ccf5501831105000420"), cipher.digest(handle, SM3, DATA));
		assertArrayEquals(digestInfo, Arrays.copyOfRange(signature, 78, 128));
		cipher.importRSAKey(handle, 2, pair.getRSAPubKey(), pair.getRsaPrivateKey());
		RSAPublicKey exported = cipher.exportRSAPublicKey(handle, 2);
		assertArrayEquals(pair.getRSAPubKey().getmodulus(), exported.getmodulus());
		assertArrayEquals(pair.getRSAPubKey().getE(), exported.getE());
		// Nothing was imported under index 3.
		assertThrows(CryptoException.class, () -> cipher.exportRSAPublicKey(handle, 3));
	}

	@Test
	public void sm2EncryptionRoundTrip() throws CryptoException {
		SM2KeyPair pair = cipher.generateSM2Key(handle);
		SM2Cipher encrypted = cipher.sm2PublicKeyEncrypt(handle, 0, cipher.getSM2PublicKey(handle, pair), DATA);
		SM2PrivateKey privateKey = cipher.getSM2PrivateKey(handle, pair);
		assertArrayEquals(DATA, cipher.sm2PrivateKeyDecrypt(handle, 0, privateKey, encrypted));
		// Changes one bit of C3 in place, so decryption must reject the altered ciphertext.
		encrypted.getc3()[0] ^= 1;
		assertThrows(CryptoException.class, () -> cipher.sm2PrivateKeyDecrypt(handle, 0, privateKey, encrypted));
	}

	@Test
	public void sm2SignaturesByKeyOrIndex() throws CryptoException {
		SM2KeyPair pair = cipher.generateSM2Key(handle);
		cipher.importSM2Key(handle, 5, pair.getSM2PublicKey(), pair.getSM2PrivateKey());
		// Signs by index 5 with a null key, then verifies with the exported public key passed
		// under index 0.
		SM2Sign signature = cipher.sm2Sign(handle, 5, SM3, null, DATA);
		assertTrue(cipher.sm2Verify(handle, 0, SM3, cipher.exportSM2PublicKey(handle, 5), DATA, signature));
		assertFalse(cipher.sm2Verify(handle, 5, SM3, null, KEY, signature));
		assertThrows(CryptoException.class, () -> cipher.sm2Sign(handle, 6, SM3, null, DATA));
	}

	@Test
	public void sm3BoundToSignerId() throws CryptoException {
		SM2PublicKey key = new SM2PublicKey(Hex.decode("09f9df311e5421a150dd7d161e4bc5c672179fad1833fc076bb08ff356f35020"),
				Hex.decode("ccea490ce26775a52dc6ea718cc1aa600aed05fbf35e084a6632f6072da9ad13"));
		byte[] id = Strings.toByteArray("1234567812345678");
		// A 16-byte ID with a public key, so the hash is taken over the Z prefix and then the two
		// message parts.
		SM3Ctx ctx = cipher.sm3Init(handle, 0, id, 16, 0, key);
		cipher.sm3Update(handle, ctx, Strings.toByteArray("message "));
		cipher.sm3Update(handle, ctx, Strings.toByteArray("digest"));
		assertArrayEquals(Hex.decode("f0b43e94ba45accaace692ed534382eb17e6ab5a19ce7b31f4486fdfc0d28640"), cipher.sm3Final(handle, ctx));
		// Index 0 with a null key skips Z, so the result must equal a plain SM3 digest.
		ctx = cipher.sm3Init(handle, 0, id, 16, 0, null);
		cipher.sm3Update(handle, ctx, DATA);
		assertArrayEquals(cipher.digest(handle, SM3, DATA), cipher.sm3Final(handle, ctx));
	}
}
