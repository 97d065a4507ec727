package com.fenterix.sw.dt;

import com.fenterix.sw.elements.Literal;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class DatatypeMappingsTest {

    @Test
    public void typedLiteralsTurnIntoJavaValuesOfTheirOwnTypeOnly() throws Exception {
        DatatypeMappings dm = DatatypeMappings.getInstance();
        Literal seven = dm.toTypedLiteral(7);
        assertEquals(Integer.valueOf(7), dm.toJava(seven, Integer.class));
        try {
            dm.toJava(seven, Long.class);
            fail("an xsd:int literal is no Long");
        } catch (DTException expected) {
        }
    }
}
