# STAND-IN, NOT A DEVICE. A small program that lets clientapp.DeviceConfig run: it opens a
# pseudo-terminal in raw mode, links it as COM5 in the current directory and answers the exchange
# DeviceConfig has with a device on a serial port. Nothing is configured; the settings and the
# password live in memory while it runs.
#
# Run it in the program's working directory (app/), with the IMEI it reports (15 digits):
#   cd app && python3 ../stubs/serial_device.py 123456789012345
# and start the program there with -Dgnu.io.rxtx.SerialPorts=COM5 so the port is listed.
#
# Per opening of the port: "AREYOUMODEM?\r" -> "IAMMODEM!\r\n"; then "getimei\r" -> the IMEI, or
# "<password>\r" -> "OK\r\n" (password 5492 until changed) or "ERROR\r\n"; after OK,
# "getconfig\r" -> "k=v%%%...k=v%%%" or "no file", "setconfig\r" + entries up to the port's close
# (or the next probe), "changepass\r<new>\r".

import errno
import os
import pty
import signal
import sys
import time
import tty

LINK = "COM5"

if len(sys.argv) != 2 or len(sys.argv[1]) != 15 or not sys.argv[1].isdigit():
	sys.exit("usage: serial_device.py IMEI (15 digits)")
imei = sys.argv[1].encode()
password = "5492"
entries = None  # None until the first setconfig

master, slave = pty.openpty()
tty.setraw(slave)
name = os.ttyname(slave)
os.close(slave)  # the program's close of the port must show as EIO on the master
if os.path.lexists(LINK):
	os.remove(LINK)
os.symlink(name, LINK)
print("%s -> %s, IMEI %s" % (LINK, name, imei.decode()), flush=True)

signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))  # the link goes on kill as on Ctrl-C
state, buf, opened = "probe", "", False


def reply(data):
	os.write(master, data)


def closed():
	# The port was closed: a setconfig or changepass payload ends here.
	global state, buf, entries, password
	if state == "payload":
		entries = [e for e in buf.split("%%%") if e]
	elif state == "newpass" and buf:
		password = buf
	state, buf = "probe", ""


try:
	while True:
		try:
			data = os.read(master, 4096)
		except OSError as e:
			if e.errno != errno.EIO:
				raise
			if opened:
				opened = False
				closed()
			time.sleep(0.02)
			continue
		opened = True
		buf += data.decode("latin-1")
		if state == "payload" and "AREYOUMODEM?\r" in buf:
			# The close may not show when the port is opened again at once: the next probe ends it.
			i = buf.index("AREYOUMODEM?\r")
			rest, buf = buf[i:], buf[:i]
			closed()
			buf = rest
		while state != "payload" and "\r" in buf:
			line, buf = buf.split("\r", 1)
			if line == "AREYOUMODEM?":
				reply(b"IAMMODEM!\r\n")
				state = "auth"
			elif state == "auth":
				if line == "getimei":
					reply(imei)
				elif line == password:
					reply(b"OK\r\n")
					state = "command"
				else:
					reply(b"ERROR\r\n")
			elif state == "command":
				if line == "getconfig":
					if entries is None:
						reply(b"no file")
					else:
						reply("".join(e + "%%%" for e in entries).encode("latin-1"))
				elif line == "setconfig":
					state = "payload"
				elif line == "changepass":
					state = "newpass"
			elif state == "newpass":
				password = line
				state = "command"
except KeyboardInterrupt:
	pass
finally:
	os.remove(LINK)
