/*
 * Checks that a surface material built with the same number as one deeper in its chain takes that
 * one's place. It also checks that generateSleng emits a material's own ops before those of the
 * material it was given.
 */
package com.weldezo.is.ir.provider.session

import java.lang.reflect.{InvocationHandler, Method, Proxy}

import com.weldezo.is.sleng.SlengCodeInterpreter.Op._
import com.weldezo.is.sleng.Sleng
import com.weldezo.is.sleng.ipp.IppFixture.code
import com.weldezo.is.util.callbacks.Option
import org.junit.Assert._
import org.junit.Test

class SurfaceMaterialTest {
  @Test def replacesSubMaterialsAndGeneratesThemInOrder(): Unit = {
    val calls = scala.collection.mutable.Buffer[String]()
    // Proxy for Sleng that records each call as name(args) and returns null.
    val sleng = Proxy.newProxyInstance(getClass.getClassLoader, Array(classOf[Sleng]), new InvocationHandler {
      def invoke(proxy: Any, method: Method, args: Array[AnyRef]): AnyRef = {
        calls += method.getName + args.mkString("(", ",", ")")
        null
      }
    }).asInstanceOf[Sleng]

    val first = SurfaceMaterial.surfaceMaterial(Option.none(), 5, code(Seq(BLUR, 5.0)))
    val second = SurfaceMaterial.surfaceMaterial(Option.some(first), 2, code(Seq(OPACITY, 0.5), Seq(MOVE, 1.0, 2.0)))
    val third = SurfaceMaterial.surfaceMaterial(Option.some(second), 5, code(Seq(CONTRAST, 0.25)))
    third.generateSleng(sleng)
    // third shares 5 with first, so contrast stands where blur does under second; second's ops
    // keep their place ahead of it.
    assertEquals(Seq("opacity(0.5)", "move(1.0,2.0)", "contrast(0.25)"), calls)
    calls.clear()
    second.generateSleng(sleng)
    // second still reaches first, so its own ops come before the blur.
    assertEquals(Seq("opacity(0.5)", "move(1.0,2.0)", "blur(5.0)"), calls)
  }
}
