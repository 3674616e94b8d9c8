/*
 * Implements CipherInterface in software on Bouncy Castle. Every public method except openSession
 * reaches call, which refuses a handle that is not an open Session and turns any failure into
 * CryptoException. Streaming operations return context objects wrapping a live digest, MAC or
 * buffered cipher. Their update and final methods cast the context back and feed it, so init must
 * come first. Imported keys, and symmetric keys generated with an id above 0, sit in three maps
 * keyed by index and shared by all sessions. The symmetric and SM2 methods use the key passed in
 * when the index is 0 and otherwise look one up with kept, which throws if nothing is stored.
 */
package com.symetor.crypto;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.gm.*;
import org.bouncycastle.crypto.*;
import org.bouncycastle.crypto.digests.*;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.*;
import org.bouncycastle.crypto.generators.*;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.*;
import org.bouncycastle.crypto.params.*;
import org.bouncycastle.crypto.signers.*;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

/**
 * CipherInterface carried out in software with Bouncy Castle, standing in for the hardware cipher
 * device. One object is one device: keys imported into it are held in memory, in the clear, and
 * are seen by all its sessions.
 */
public class SoftCipher implements CipherInterface {

	/** Reported by getDeviceInfo and getServerversion. */
	public static final String VERSION = "SoftCipher 1.0";

	/**
	 * Built once and shared by SM2 key generation, encryption and signing, and by the a, b and G
	 * values that sm3Init hashes into Z.
	 */
	private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));

	/**
	 * One generator serves random data, symmetric key bytes, RSA and SM2 key generation, and the
	 * ephemeral point of SM2 encryption.
	 */
	private final SecureRandom random = new SecureRandom();
	/**
	 * A put on an index already in use replaces the earlier key. ConcurrentHashMap allows puts and
	 * gets from sessions on different threads.
	 */
	private final Map<Integer, byte[]> symmetricKeys = new ConcurrentHashMap<>();
	private final Map<Integer, RSAKeyPair> rsaKeys = new ConcurrentHashMap<>();
	private final Map<Integer, SM2KeyPair> sm2Keys = new ConcurrentHashMap<>();

	/**
	 * call accepts only this type, so a DeviceHandle made elsewhere is refused. closed is set by
	 * closeSession and never cleared.
	 */
	private static class Session extends DeviceHandle {
		final String devicePath;
		boolean closed;

		Session(String devicePath) {
			this.devicePath = devicePath;
		}
	}

	/**
	 * Each context class wraps one Bouncy Castle object. Passing a context of the wrong kind to an
	 * update or final method fails with a ClassCastException, which call reports as
	 * CryptoException.
	 */
	private static class DigestState extends HashCtx {
		final Digest digest;

		DigestState(Digest digest) {
			this.digest = digest;
		}
	}

	private static class MacState extends MacCtx {
		final Mac mac;

		MacState(Mac mac) {
			this.mac = mac;
		}
	}

	private static class SymState extends SymCtx {
		final BufferedBlockCipher cipher;

		SymState(BufferedBlockCipher cipher) {
			this.cipher = cipher;
		}
	}

	private static class SM3State extends SM3Ctx {
		final Digest digest;

		SM3State(Digest digest) {
			this.digest = digest;
		}
	}

	public DeviceHandle openSession(String devicePath, int deviceMode, int log) throws CryptoException {
		return new Session(devicePath);
	}

	public void closeSession(DeviceHandle handle) throws CryptoException {
		// Runs through call like every other operation, so closing an already closed session
		// throws.
		call(handle, () -> ((Session) handle).closed = true);
	}

	public DeviceAlgorithm getDeviceAlgorithm(DeviceHandle handle) throws CryptoException {
		return call(handle, () -> {
			DeviceAlgorithm algorithm = new DeviceAlgorithm();
			algorithm.nRsa1024 = algorithm.nRsa2048 = algorithm.nSm2 = true;
			algorithm.nAse = algorithm.nDes = algorithm.nDes3 = algorithm.nIdea = algorithm.nSm4 = true;
			algorithm.nMd5 = algorithm.nSha1 = algorithm.nSha256 = algorithm.nSha384 = algorithm.nSha512 = algorithm.nSm3 = true;
			return algorithm;
		});
	}

	public DeviceInfo getDeviceInfo(DeviceHandle handle) throws CryptoException {
		return call(handle, () -> {
			DeviceInfo info = new DeviceInfo();
			// Reports the path given to openSession, which the test checks.
			info.nDeviceName = ((Session) handle).devicePath;
			info.nDeviceType = "software";
			info.nDeviceVersion = info.nVersion = VERSION;
			return info;
		});
	}

	public byte[] mac(DeviceHandle handle, int alg, byte[] key, byte[] input, byte[] iv) throws CryptoException {
		// Composes the three streaming steps, so the session is checked by call three times.
		MacCtx ctx = macInit(handle, alg, key, iv);
		macUpdate(handle, ctx, input);
		return macFinal(handle, ctx);
	}

	/** CBC-MAC a whole block long; the last partial block is padded with zeros. */
	public MacCtx macInit(DeviceHandle handle, int alg, byte[] key, byte[] iv) throws CryptoException {
		return call(handle, () -> {
			BlockCipher engine = engine(alg);
			// A MAC size of the block size times 8 bits gives a full-block tag: 16 bytes for SM4
			// or AES, 8 for DES.
			Mac mac = new CBCBlockCipherMac(engine, engine.getBlockSize() * 8);
			// With iv null only the key is passed to the MAC; otherwise the IV is bound to the
			// key.
			mac.init(iv == null ? new KeyParameter(key) : new ParametersWithIV(new KeyParameter(key), iv));
			return new MacState(mac);
		});
	}

	public void macUpdate(DeviceHandle handle, MacCtx ctx, byte[] input) throws CryptoException {
		call(handle, () -> {
			((MacState) ctx).mac.update(input, 0, input.length);
			return null;
		});
	}

	public byte[] macFinal(DeviceHandle handle, MacCtx ctx) throws CryptoException {
		return call(handle, () -> {
			Mac mac = ((MacState) ctx).mac;
			byte[] out = new byte[mac.getMacSize()];
			mac.doFinal(out, 0);
			return out;
		});
	}

	public void importSM2Key(DeviceHandle handle, int keyIndex, SM2PublicKey publicKey, SM2PrivateKey privateKey) throws CryptoException {
		call(handle, () -> sm2Keys.put(keyIndex, new SM2KeyPair(publicKey, privateKey)));
	}

	public void importSymmetricKey(DeviceHandle handle, int index, byte[] key, int type) throws CryptoException {
		// The clone keeps later changes to the caller's array out of the kept key.
		call(handle, () -> symmetricKeys.put(index, key.clone()));
	}

	public byte[] generateTrueRandData(DeviceHandle handle, int length) throws CryptoException {
		return call(handle, () -> randomBytes(length));
	}

	public byte[] getServerversion(DeviceHandle handle) throws CryptoException {
		return call(handle, () -> VERSION.getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * The public exponent is 65537; the private key's Encrypted parts hold d, p, q, dP, dQ and qInv
	 * in the clear.
	 */
	public RSAKeyPair generateRSAKey(DeviceHandle handle, int bits) throws CryptoException {
		return call(handle, () -> {
			RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
			generator.init(new RSAKeyGenerationParameters(RSAKeyGenParameterSpec.F4, random, bits, 100));
			RSAPrivateCrtKeyParameters k = (RSAPrivateCrtKeyParameters) generator.generateKeyPair().getPrivate();
			// bytes drops BigInteger's sign byte, so n and e are unsigned big-endian values with
			// no leading zero. rsa() reads them back with number().
			byte[] n = bytes(k.getModulus());
			byte[] e = bytes(k.getPublicExponent());
			return new RSAKeyPair(new RSAPublicKey(bits, n, e), new RSAPrivateKey(bits, n, e, bytes(k.getExponent()),
					bytes(k.getP()), bytes(k.getQ()), bytes(k.getDP()), bytes(k.getDQ()), bytes(k.getQInv())));
		});
	}

	public RSAPublicKey getRSAPublicKey(DeviceHandle handle, RSAKeyPair keyPair) throws CryptoException {
		return call(handle, () -> keyPair.getRSAPubKey());
	}

	public RSAPrivateKey getPrivateKey(DeviceHandle handle, RSAKeyPair keyPair) throws CryptoException {
		return call(handle, () -> keyPair.getRsaPrivateKey());
	}

	public byte[] rsaPublicKeyEncrypt(DeviceHandle handle, int bits, RSAPublicKey publicKey, byte[] data) throws CryptoException {
		return call(handle, () -> pkcs1(true, rsa(publicKey), data));
	}

	public byte[] rsaPrivateKeyDecrypt(DeviceHandle handle, int bits, RSAPrivateKey privateKey, byte[] data) throws CryptoException {
		return call(handle, () -> pkcs1(false, rsa(privateKey), data));
	}

	public byte[] rsaPrivateKeyEncrypt(DeviceHandle handle, int bits, RSAPrivateKey privateKey, byte[] data) throws CryptoException {
		return call(handle, () -> pkcs1(true, rsa(privateKey), data));
	}

	public byte[] rsaPublicKeyDecrypt(DeviceHandle handle, int bits, RSAPublicKey publicKey, byte[] data) throws CryptoException {
		return call(handle, () -> pkcs1(false, rsa(publicKey), data));
	}

	public byte[] rsaPrivateRaw(DeviceHandle handle, int bits, RSAPrivateKey privateKey, byte[] data) throws CryptoException {
		// Raw private-key RSA uses only d and n, not the CRT parts, through the same rsaRaw as the
		// public side.
		return call(handle, () -> rsaRaw(bits, privateKey.getprivateExponentEncrypted(), privateKey.getModulus(), data));
	}

	public byte[] rsaPublicRaw(DeviceHandle handle, int bits, RSAPublicKey publicKey, byte[] data) throws CryptoException {
		return call(handle, () -> rsaRaw(bits, publicKey.getE(), publicKey.getmodulus(), data));
	}

	public byte[] rsaSign(DeviceHandle handle, int bits, int alg, RSAPrivateKey privateKey, byte[] data) throws CryptoException {
		return call(handle, () -> sign(rsaSigner(alg), rsa(privateKey), data));
	}

	public boolean rsaVerify(DeviceHandle handle, int bits, int alg, RSAPublicKey publicKey, byte[] data, byte[] signature) throws CryptoException {
		return call(handle, () -> verify(rsaSigner(alg), rsa(publicKey), data, signature));
	}

	public byte[] digest(DeviceHandle handle, int alg, byte[] indata) throws CryptoException {
		HashCtx ctx = digestInit(handle, alg);
		digestUpdate(handle, ctx, indata);
		return digestFinal(handle, ctx);
	}

	public HashCtx digestInit(DeviceHandle handle, int alg) throws CryptoException {
		return call(handle, () -> new DigestState(digest(alg)));
	}

	public void digestUpdate(DeviceHandle handle, HashCtx ctx, byte[] data) throws CryptoException {
		call(handle, () -> update(((DigestState) ctx).digest, data));
	}

	public byte[] digestFinal(DeviceHandle handle, HashCtx ctx) throws CryptoException {
		return call(handle, () -> finish(((DigestState) ctx).digest));
	}

	/** The key is also kept under id when id is above 0. */
	public byte[] generateSymmetricKey(DeviceHandle handle, int id, int alg, int t) throws CryptoException {
		return call(handle, () -> {
			engine(alg); // throws for an unknown alg
			// Key length is 8 bytes for DES, 24 for DES3, and 16 for SM4, AES and IDEA.
			byte[] key = randomBytes(alg == DES ? 8 : alg == DES3 ? 24 : 16);
			// Ids of 0 or below are not kept. The map gets a clone, so changing the returned array
			// leaves the kept key intact.
			if (id > 0) {
				symmetricKeys.put(id, key.clone());
			}
			return key;
		});
	}

	public byte[] symEncrypt(DeviceHandle handle, int alg, int mode, int id, byte[] key, byte[] iv, byte[] data) throws CryptoException {
		// One-shot calls always use NO_PADDING with last set, so data must be a whole number of
		// blocks. Otherwise doFinal fails: 20 bytes in ECB throws in the test. Any id other than
		// 0, including a negative one, is looked up with kept.
		return call(handle, () -> process(cipher(true, alg, mode, NO_PADDING, id == 0 ? key : kept(symmetricKeys, id), iv), data, true));
	}

	public byte[] symDerypt(DeviceHandle handle, int alg, int mode, int id, byte[] key, byte[] iv, byte[] data) throws CryptoException {
		return call(handle, () -> process(cipher(false, alg, mode, NO_PADDING, id == 0 ? key : kept(symmetricKeys, id), iv), data, true));
	}

	public SymCtx symmetricInit(DeviceHandle handle, int alg, int mode, int padLen, int padding, byte[] key, byte[] iv) throws CryptoException {
		// padding must be PKCS7_PADDING or NO_PADDING; cipher throws for anything else.
		return call(handle, () -> new SymState(cipher(true, alg, mode, padding, key, iv)));
	}

	public byte[] symmetricUpdate(DeviceHandle handle, SymCtx ctx, byte[] data) throws CryptoException {
		// Returns only the whole blocks ready so far. A partial block stays buffered in the cipher
		// until a later update or symmetricFinal.
		return call(handle, () -> process(((SymState) ctx).cipher, data, false));
	}

	public byte[] symmetricFinal(DeviceHandle handle, SymCtx ctx, byte[] data) throws CryptoException {
		// Feeds the last data, then doFinal flushes the buffer, adding PKCS7 padding when the
		// context was built with it.
		return call(handle, () -> process(((SymState) ctx).cipher, data, true));
	}

	public SM2KeyPair generateSM2Key(DeviceHandle handle) throws CryptoException {
		return call(handle, () -> {
			ECKeyPairGenerator generator = new ECKeyPairGenerator();
			generator.init(new ECKeyGenerationParameters(SM2_DOMAIN, random));
			AsymmetricCipherKeyPair pair = generator.generateKeyPair();
			ECPoint q = ((ECPublicKeyParameters) pair.getPublic()).getQ();
			// x and y are encoded at field size, 32 bytes for this curve, and d is forced to 32
			// bytes, so all three parts have a fixed length.
			byte[] x = q.getAffineXCoord().getEncoded();
			byte[] y = q.getAffineYCoord().getEncoded();
			byte[] d = BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) pair.getPrivate()).getD());
			return new SM2KeyPair(new SM2PublicKey(x, y), new SM2PrivateKey(x, y, d));
		});
	}

	public SM2PublicKey getSM2PublicKey(DeviceHandle handle, SM2KeyPair keyPair) throws CryptoException {
		return call(handle, () -> keyPair.getSM2PublicKey());
	}

	public SM2PrivateKey getSM2PrivateKey(DeviceHandle handle, SM2KeyPair keyPair) throws CryptoException {
		return call(handle, () -> keyPair.getSM2PrivateKey());
	}

	/**
	 * Index 0 takes publicKey, any other index the key pair imported under it; so do the other
	 * SM2 methods and sm3Init.
	 */
	public SM2Cipher sm2PublicKeyEncrypt(DeviceHandle handle, int index, SM2PublicKey publicKey, byte[] data) throws CryptoException {
		return call(handle, () -> {
			SM2Engine engine = new SM2Engine();
			// Encryption needs randomness for its ephemeral point, so the public key is wrapped
			// with the shared SecureRandom.
			engine.init(true, new ParametersWithRandom(sm2(sm2Public(index, publicKey)), random));
			byte[] out = engine.processBlock(data, 0, data.length);
			// The output is split as C1, C2, C3, with a 65-byte uncompressed point first and a
			// 32-byte SM3 value last. For 20 bytes of data the output is 117 bytes: C1 0..65, C2
			// 65..85, C3 85..117.
			return new SM2Cipher(Arrays.copyOfRange(out, 0, 65), Arrays.copyOfRange(out, 65, out.length - 32),
					Arrays.copyOfRange(out, out.length - 32, out.length));
		});
	}

	public byte[] sm2PrivateKeyDecrypt(DeviceHandle handle, int index, SM2PrivateKey privateKey, SM2Cipher cipher) throws CryptoException {
		return call(handle, () -> {
			SM2Engine engine = new SM2Engine();
			engine.init(false, sm2(sm2Private(index, privateKey)));
			// Rejoins the parts in the same C1, C2, C3 order that encryption split them in. A
			// changed C3 makes processBlock throw, as the test checks.
			byte[] in = Arrays.concatenate(cipher.getc1(), cipher.getc2(), cipher.getc3());
			return engine.processBlock(in, 0, in.length);
		});
	}

	/** Signs with the default signer ID 1234567812345678, hashing with digest alg. */
	public SM2Sign sm2Sign(DeviceHandle handle, int index, int alg, SM2PrivateKey privateKey, byte[] data) throws CryptoException {
		return call(handle, () -> {
			// PlainDSAEncoding yields r then s as 32 fixed-length bytes each, so the 64-byte
			// signature splits at 32.
			byte[] signature = sign(new SM2Signer(PlainDSAEncoding.INSTANCE, digest(alg)), sm2(sm2Private(index, privateKey)), data);
			return new SM2Sign(Arrays.copyOfRange(signature, 0, 32), Arrays.copyOfRange(signature, 32, 64));
		});
	}

	public boolean sm2Verify(DeviceHandle handle, int index, int alg, SM2PublicKey publicKey, byte[] data, SM2Sign signature) throws CryptoException {
		// Rebuilds the 64-byte r followed by s form that PlainDSAEncoding expects.
		return call(handle, () -> verify(new SM2Signer(PlainDSAEncoding.INSTANCE, digest(alg)), sm2(sm2Public(index, publicKey)),
				data, Arrays.concatenate(signature.getRdata(), signature.getSdata())));
	}

	/** With a public key the hash first takes Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA). */
	public SM3Ctx sm3Init(DeviceHandle handle, int saveptIndex, byte[] IDStr, int IDStrLen, int SM3Type, SM2PublicKey sm2PublicKey) throws CryptoException {
		return call(handle, () -> {
			Digest digest = new SM3Digest();
			// With index 0 this is sm2PublicKey itself, possibly null. A null key skips the Z
			// prefix and leaves plain SM3.
			SM2PublicKey key = sm2Public(saveptIndex, sm2PublicKey);
			if (key != null) {
				ECPoint g = SM2_DOMAIN.getG();
				// ENTL is the ID length in bits, written as two big-endian bytes: a 16-byte ID
				// gives 128, so 0x00 0x80. Arrays.copyOf takes exactly IDStrLen bytes of IDStr,
				// cutting it or extending it with zeros.
				int entl = IDStrLen * 8;
				update(digest, new byte[] {(byte) (entl >> 8), (byte) entl}, Arrays.copyOf(IDStr, IDStrLen),
						SM2_DOMAIN.getCurve().getA().getEncoded(), SM2_DOMAIN.getCurve().getB().getEncoded(),
						g.getAffineXCoord().getEncoded(), g.getAffineYCoord().getEncoded(), key.getqx(), key.getqy());
				// finish computes Z and resets the digest, which then takes Z as its first input.
				// Data from later sm3Update calls is therefore hashed after Z.
				update(digest, finish(digest));
			}
			return new SM3State(digest);
		});
	}

	public void sm3Update(DeviceHandle handle, SM3Ctx ctx, byte[] data) throws CryptoException {
		call(handle, () -> update(((SM3State) ctx).digest, data));
	}

	public byte[] sm3Final(DeviceHandle handle, SM3Ctx ctx) throws CryptoException {
		return call(handle, () -> finish(((SM3State) ctx).digest));
	}

	public RSAPublicKey exportRSAPublicKey(DeviceHandle handle, int index) throws CryptoException {
		// The index is always looked up here, 0 included; an index with nothing imported throws
		// through kept.
		return call(handle, () -> kept(rsaKeys, index).getRSAPubKey());
	}

	public SM2PublicKey exportSM2PublicKey(DeviceHandle handle, int index) throws CryptoException {
		return call(handle, () -> kept(sm2Keys, index).getSM2PublicKey());
	}

	public void importRSAKey(DeviceHandle handle, int index, RSAPublicKey nakedRSAPublicKey, RSAPrivateKey nakedRSAPrivateKey) throws CryptoException {
		call(handle, () -> rsaKeys.put(index, new RSAKeyPair(nakedRSAPublicKey, nakedRSAPrivateKey)));
	}

	/** Runs operation on an open session of this class, throwing its failures as CryptoException. */
	private static <T> T call(DeviceHandle handle, Callable<T> operation) throws CryptoException {
		// Checked before the operation runs, so nothing happens on a closed or foreign handle.
		if (!(handle instanceof Session) || ((Session) handle).closed) {
			throw new CryptoException("the session is not open");
		}
		try {
			return operation.call();
		} catch (CryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new CryptoException("operation failed: " + e, e);
		}
	}

	private static <T> T kept(Map<Integer, T> keys, int index) throws CryptoException {
		// A missing index reads as null and is turned into a CryptoException naming the index.
		T key = keys.get(index);
		if (key == null) {
			throw new CryptoException("no key is kept under index " + index);
		}
		return key;
	}

	private byte[] randomBytes(int length) {
		byte[] out = new byte[length];
		random.nextBytes(out);
		return out;
	}

	/**
	 * Shared by digestInit, rsaSigner and the SM2 signers; each call returns a new, unshared
	 * digest.
	 */
	private static Digest digest(int alg) throws CryptoException {
		switch (alg) {
		case MD5: return new MD5Digest();
		case SHA1: return new SHA1Digest();
		case SHA256: return new SHA256Digest();
		case SHA384: return new SHA384Digest();
		case SHA512: return new SHA512Digest();
		case SM3: return new SM3Digest();
		default: throw new CryptoException("unknown digest algorithm " + alg);
		}
	}

	/** Returns null, so that call can run it. */
	private static Void update(Digest digest, byte[]... parts) {
		// Parts are fed in the order given; sm3Init passes all eight Z inputs in one call.
		for (byte[] part : parts) {
			digest.update(part, 0, part.length);
		}
		return null;
	}

	private static byte[] finish(Digest digest) {
		// Bouncy Castle's doFinal also resets the digest, which sm3Init relies on when it reuses
		// the same object.
		byte[] out = new byte[digest.getDigestSize()];
		digest.doFinal(out, 0);
		return out;
	}

	private static BlockCipher engine(int alg) throws CryptoException {
		switch (alg) {
		case SM4: return new SM4Engine();
		// Every branch returns a fresh engine. generateSymmetricKey calls this only to reject an
		// unknown alg.
		case AES: return AESEngine.newInstance();
		case DES: return new DESEngine();
		case DES3: return new DESedeEngine();
		case IDEA: return new IDEAEngine();
		default: throw new CryptoException("unknown symmetric algorithm " + alg);
		}
	}

	private static BufferedBlockCipher cipher(boolean encrypt, int alg, int mode, int padding, byte[] key, byte[] iv) throws CryptoException {
		BlockCipher engine = engine(alg);
		CipherParameters params = new KeyParameter(key);
		// CBC wraps the engine and binds the IV. ECB uses only the key, so any iv is ignored.
		// Other modes throw before padding is checked.
		if (mode == CBC) {
			engine = CBCBlockCipher.newInstance(engine);
			params = new ParametersWithIV(params, iv);
		} else if (mode != ECB) {
			throw new CryptoException("unknown mode " + mode);
		}
		BufferedBlockCipher cipher;
		if (padding == PKCS7_PADDING) {
			cipher = new PaddedBufferedBlockCipher(engine, new PKCS7Padding());
		} else if (padding == NO_PADDING) {
			cipher = new DefaultBufferedBlockCipher(engine);
		} else {
			throw new CryptoException("unknown padding " + padding);
		}
		cipher.init(encrypt, params);
		return cipher;
	}

	/** Returns the whole blocks ready from data, and when last is true all the rest, padded. */
	private static byte[] process(BufferedBlockCipher cipher, byte[] data, boolean last) throws InvalidCipherTextException {
		// The buffer is sized by the cipher's own bound: getOutputSize includes final padding,
		// getUpdateOutputSize only whole blocks. For example, 7 buffered bytes plus 13 new ones
		// with PKCS7 give 32. The copy trims the buffer to the bytes actually written.
		byte[] out = new byte[last ? cipher.getOutputSize(data.length) : cipher.getUpdateOutputSize(data.length)];
		int length = cipher.processBytes(data, 0, data.length, out, 0);
		if (last) {
			length += cipher.doFinal(out, length);
		}
		return Arrays.copyOf(out, length);
	}

	private static BigInteger number(byte[] unsigned) {
		// Signum 1 reads the bytes as unsigned, so a leading byte with its high bit set does not
		// give a negative number.
		return new BigInteger(1, unsigned);
	}

	private static byte[] bytes(BigInteger number) {
		return BigIntegers.asUnsignedByteArray(number);
	}

	private static RSAKeyParameters rsa(RSAPublicKey key) {
		return new RSAKeyParameters(false, number(key.getmodulus()), number(key.getE()));
	}

	private static RSAKeyParameters rsa(RSAPrivateKey key) {
		// The Encrypted fields are read as plain big-endian numbers, matching what generateRSAKey
		// stores.
		return new RSAPrivateCrtKeyParameters(number(key.getModulus()), number(key.getE()),
				number(key.getprivateExponentEncrypted()), number(key.getprime1Encrypted()),
				number(key.getprime2Encrypted()), number(key.getexponent1Encrypted()),
				number(key.getexponent2Encrypted()), number(key.getcoefficientEncrypted()));
	}

	/** PKCS#1 v1.5: block type 2 with a public key encrypting, block type 1 with a private one. */
	private static byte[] pkcs1(boolean encrypt, RSAKeyParameters key, byte[] data) throws InvalidCipherTextException {
		// A new padded engine per call; init with a private key or a public key selects the block
		// type.
		AsymmetricBlockCipher cipher = new PKCS1Encoding(new RSAEngine());
		cipher.init(encrypt, key);
		return cipher.processBlock(data, 0, data.length);
	}

	private static byte[] rsaRaw(int bits, byte[] exponent, byte[] modulus, byte[] data) throws CryptoException {
		BigInteger n = number(modulus);
		BigInteger x = number(data);
		// Data at or above the modulus is refused, since modPow would reduce it and the result
		// could not be reversed.
		if (x.compareTo(n) >= 0) {
			throw new CryptoException("data is not below the modulus");
		}
		// The result is left-padded to (bits + 7) / 8 bytes, so 1024 bits always give 128 bytes,
		// whatever the leading zeros.
		return BigIntegers.asUnsignedByteArray((bits + 7) / 8, x.modPow(number(exponent), n));
	}

	/** Bouncy Castle's RSADigestSigner knows no SM3 OID by itself, so it is given here. */
	private static Signer rsaSigner(int alg) throws CryptoException {
		return alg == SM3 ? new RSADigestSigner(new SM3Digest(), GMObjectIdentifiers.sm3) : new RSADigestSigner(digest(alg));
	}

	private static byte[] sign(Signer signer, CipherParameters key, byte[] data) throws Exception {
		// Signer needs init, then update, then generateSignature, in that order.
		signer.init(true, key);
		signer.update(data, 0, data.length);
		return signer.generateSignature();
	}

	private static boolean verify(Signer signer, CipherParameters key, byte[] data, byte[] signature) {
		signer.init(false, key);
		signer.update(data, 0, data.length);
		return signer.verifySignature(signature);
	}

	private SM2PublicKey sm2Public(int index, SM2PublicKey key) throws CryptoException {
		// Index 0 returns the key exactly as passed, null included.
		return index == 0 ? key : kept(sm2Keys, index).getSM2PublicKey();
	}

	private SM2PrivateKey sm2Private(int index, SM2PrivateKey key) throws CryptoException {
		return index == 0 ? key : kept(sm2Keys, index).getSM2PrivateKey();
	}

	private static ECPublicKeyParameters sm2(SM2PublicKey key) {
		// Builds the point from unsigned x and y; the curve comes from SM2_DOMAIN, whatever the
		// key object holds.
		return new ECPublicKeyParameters(SM2_DOMAIN.getCurve().createPoint(number(key.getqx()), number(key.getqy())), SM2_DOMAIN);
	}

	private static ECPrivateKeyParameters sm2(SM2PrivateKey key) {
		return new ECPrivateKeyParameters(number(key.getD()), SM2_DOMAIN);
	}
}
