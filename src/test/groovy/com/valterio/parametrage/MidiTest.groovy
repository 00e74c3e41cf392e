/*
 * Tests Midi against the JDK's Real Time Sequencer. record() opens the sequencer through Midi,
 * gives it a fresh sequence and records what its receiver takes onto a new track. recorded() stops
 * recording and turns that track into [command, channel, data1, data2] lists to compare with what
 * was sent. The @After hook closes any open device, so each test starts with none open.
 */
package com.valterio.parametrage

import org.junit.After
import org.junit.Test

import javax.sound.midi.Sequence
import javax.sound.midi.ShortMessage
import javax.sound.midi.Track

import static javax.sound.midi.ShortMessage.*
import static org.junit.Assert.*

class MidiTest {
	Midi midi = new Midi()
	// Null if the JDK offers no such device, which devicesHoldTheSequencer checks.
	def sequencer = midi.devices.find { it.name == 'Real Time Sequencer' }
	Track track

	@After
	void close() {
		midi.open(null)
	}

	// Opens the sequencer through Midi and records what its receiver takes on a new track.
	private void record() {
		midi.open(sequencer)
		def sequence = new Sequence(Sequence.PPQ, 24)
		track = sequence.createTrack()
		midi.openedDevice.sequence = sequence
		midi.openedDevice.recordEnable(track, -1)
		midi.openedDevice.startRecording()
	}

	// Needs record() first; non-short messages, such as the track's end-of-track meta event, are
	// dropped.
	private List recorded() {
		midi.openedDevice.stopRecording()
		(0..<track.size()).collect { track.get(it).message }.findAll { it instanceof ShortMessage }
			.collect { [it.command, it.channel, it.data1, it.data2] }
	}

	@Test
	void devicesHoldTheSequencer() {
		assertNotNull(sequencer)
	}

	@Test
	void openFiresOpenedAndClosesTheEarlierDevice() {
		def events = []
		midi.addPropertyChangeListener('opened') { events << [it.oldValue, it.newValue] }
		midi.open(sequencer)
		def first = midi.openedDevice
		assertTrue(first.open)
		midi.open(sequencer)
		assertFalse(first.open)
		def second = midi.openedDevice
		assertTrue(second.open)
		midi.open(null)
		assertFalse(second.open)
		assertNull(midi.openedDevice)
		// Reopening emits a close then an open, so two opens and one close yield four events.
		assertEquals([[false, true], [true, false], [false, true], [true, false]], events)
	}

	@Test
	void sendCCIsRecordedAsControlChange() {
		record()
		assertSame(midi, midi.sendCC(2, 7, 100))
		assertEquals([[CONTROL_CHANGE, 2, 7, 100]], recorded())
	}

	@Test
	void sendNoteIsRecordedAsNoteOnAndOff() {
		record()
		midi.sendNote(3, 60, true, 100)
		midi.sendNote(3, 60, false, 40)
		assertEquals([[NOTE_ON, 3, 60, 100], [NOTE_OFF, 3, 60, 40]], recorded())
	}

	@Test
	void sendFailuresReturnNull() {
		// No device is open yet.
		assertNull(midi.send(NOTE_ON, 0, 60, 100))
		record()
		// Channel 16 is outside 0–15, so nothing reaches the track.
		assertNull(midi.send(NOTE_ON, 16, 60, 100))
		assertEquals([], recorded())
	}
}
