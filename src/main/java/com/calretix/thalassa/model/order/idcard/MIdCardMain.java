/*
 * Wraps a reply whose result sits three levels down, reached through outputs, then outputValue,
 * then dataValue, and dataValue then goes through a separate parse. A reader must check that
 * outputs is non-null and non-empty and that outputValue is non-null before reaching it.
 */
package com.calretix.thalassa.model.order.idcard;

import java.util.List;

public class MIdCardMain {

    private List<OutputsBean> outputs;

    public List<OutputsBean> getOutputs() {
        return outputs;
    }

    public void setOutputs(List<OutputsBean> outputs) {
        this.outputs = outputs;
    }

    public static class OutputsBean {

        private OutputValueBean outputValue;

        public OutputValueBean getOutputValue() {
            return outputValue;
        }

        public void setOutputValue(OutputValueBean outputValue) {
            this.outputValue = outputValue;
        }
    }

    /**
     * dataValue holds the recognition result as a JSON string.
     */
    public static class OutputValueBean {

        private String dataValue;

        public String getDataValue() {
            return dataValue;
        }

        public void setDataValue(String dataValue) {
            this.dataValue = dataValue;
        }
    }
}
