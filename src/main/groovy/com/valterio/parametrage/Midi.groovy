/*
 * Keeps one Java Sound MIDI device open at a time and sends short messages to it. open closes any
 * earlier device, then opens the chosen one and reports its state through the bindable opened
 * flag. send, which sendCC and sendNote wrap, writes each message to that device's receiver.
 * Failures are printed, not thrown.
 */
package com.valterio.parametrage

import groovy.beans.Bindable

import javax.sound.midi.MidiDevice
import javax.sound.midi.MidiSystem
import javax.sound.midi.Receiver
import javax.sound.midi.ShortMessage

class Midi {
	/**
	 * Read once, when the object is built.
	 */
	def devices = MidiSystem.getMidiDeviceInfo()
	def device
	def openedDevice
	@Bindable def opened = Boolean.FALSE
	
	def open(currentDeviceInfo){
		try {
            if(openedDevice != null){
                println("close current opened device")
                openedDevice.close()
                println("Done")
                openedDevice = null
            }
			// This is set before the null check, so open(null) just closes the device and reports
			// it as closed.
			this.setOpened(Boolean.FALSE)
			// Obtain the MIDI device for the selected device info
            if(currentDeviceInfo == null) return null
            MidiDevice d = MidiSystem.getMidiDevice(currentDeviceInfo)
			
			// Open the selected device
			println("open the Midi device")
			d.open()
            this.openedDevice = d 
			this.setOpened(Boolean.TRUE)
			println("signal opened midi device")
		} catch (Throwable e) {
			println("error :"+e.message)
			e.printStackTrace()
		}
	}
	
	def send(int cmd, int canal, int data1, int data2) {
		try {
            // If no device is open or a value is rejected, the exception is printed and null is
            // returned instead of this.
            Receiver r = openedDevice.receivers[0] ?: openedDevice.getReceiver()
            println("sending on "+openedDevice+" canal :"+canal+" command : "+cmd+" data1 :"+data1+" data2 :"+data2)
			ShortMessage m = new ShortMessage()
			m.setMessage(cmd,canal,data1,data2)
			println("m message ok")
			r.send(m, 0)
			println("message sent")
			return this
		} catch (Throwable e) {
			e.printStackTrace()
		}
	}
	
	def sendCC(int canal, int data1, int data2){
		return this.send(ShortMessage.CONTROL_CHANGE,canal,data1,data2)
	}

	def sendNote(int canal, int note, boolean onOff, int velocite){
		try {
			// For example, sendNote(0, 60, true, 100) sends NOTE_ON on channel 0 with note 60 and
			// velocity 100.
			return this.send(onOff?ShortMessage.NOTE_ON:ShortMessage.NOTE_OFF, canal, note, velocite)
		} catch (Throwable e) {
			e.printStackTrace()
		}
	}
}
